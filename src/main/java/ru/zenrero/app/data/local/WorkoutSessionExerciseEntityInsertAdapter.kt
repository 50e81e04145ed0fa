/*
 * Inserts one WorkoutSessionExerciseEntity as a row of workout_session_exercises. createQuery
 * gives the INSERT text for 15 columns, and bind fills the placeholders in the same order.
 * sessionId links the row to a session. sortOrder, targetSets and warmupSetCount are always bound,
 * while the catalog id, rep range, duration, distance, weight, rest and superset group may each be
 * NULL.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutSessionExerciseEntityInsertAdapter :
    EntityInsertAdapter<WorkoutSessionExerciseEntity>() {
  /**
   * OR ABORT stops the insert with an error on a constraint failure, such as an id already
   * present.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `workout_session_exercises` (`id`,`sessionId`,`sourceExerciseId`,`catalogExerciseId`,`sortOrder`,`nameSnapshot`,`targetSets`,`repsMin`,`repsMax`,`durationSeconds`,`distanceMeters`,`targetWeightKg`,`restSeconds`,`warmupSetCount`,`supersetGroupId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutSessionExerciseEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.sessionId)
    statement.bindText(3, entity.sourceExerciseId)
    val _tmpCatalogExerciseId: String? = entity.catalogExerciseId
    if (_tmpCatalogExerciseId == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpCatalogExerciseId)
    }
    statement.bindLong(5, entity.sortOrder.toLong())
    statement.bindText(6, entity.nameSnapshot)
    statement.bindLong(7, entity.targetSets.toLong())
    // repsMin and repsMax are bound on their own, so a range of 8 to 12 stores 8 at index 8 and 12
    // at index 9, and either can be NULL without affecting the other.
    val _tmpRepsMin: Int? = entity.repsMin
    if (_tmpRepsMin == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpRepsMin.toLong())
    }
    val _tmpRepsMax: Int? = entity.repsMax
    if (_tmpRepsMax == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpRepsMax.toLong())
    }
    val _tmpDurationSeconds: Int? = entity.durationSeconds
    if (_tmpDurationSeconds == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpDurationSeconds.toLong())
    }
    // distanceMeters is an Int in this entity and is bound as an integer.
    val _tmpDistanceMeters: Int? = entity.distanceMeters
    if (_tmpDistanceMeters == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpDistanceMeters.toLong())
    }
    // targetWeightKg is a Double and goes through bindDouble, so 62.5 is stored as a real value
    // rather than rounded.
    val _tmpTargetWeightKg: Double? = entity.targetWeightKg
    if (_tmpTargetWeightKg == null) {
      statement.bindNull(12)
    } else {
      statement.bindDouble(12, _tmpTargetWeightKg)
    }
    val _tmpRestSeconds: Int? = entity.restSeconds
    if (_tmpRestSeconds == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpRestSeconds.toLong())
    }
    statement.bindLong(14, entity.warmupSetCount.toLong())
    val _tmpSupersetGroupId: String? = entity.supersetGroupId
    if (_tmpSupersetGroupId == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpSupersetGroupId)
    }
  }
}
