/*
 * Inserts workout program exercise rows and fails the statement with a constraint error when a row
 * clashes, for example on an existing id. Values are bound in the same fourteen-column order as
 * the IGNORE variant, so both queries and binders must track the same column list.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutProgramExerciseInsertAdapter() :
    EntityInsertAdapter<WorkoutProgramExerciseEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `workout_program_exercises` (`id`,`programVersionId`,`sortOrder`,`catalogExerciseId`,`nameSnapshot`,`targetSets`,`repsMin`,`repsMax`,`durationSeconds`,`distanceMeters`,`targetWeightKg`,`restSeconds`,`warmupSetCount`,`supersetGroupId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutProgramExerciseEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.programVersionId)
    // Widening Int to Long cannot lose precision, so sortOrder is stored exactly; for example,
    // sortOrder 3 binds as 3L.
    statement.bindLong(3, entity.sortOrder.toLong())
    val _tmpCatalogExerciseId: String? = entity.catalogExerciseId
    if (_tmpCatalogExerciseId == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpCatalogExerciseId)
    }
    statement.bindText(5, entity.nameSnapshot)
    statement.bindLong(6, entity.targetSets.toLong())
    // repsMin and repsMax are bound independently, so a row may hold one bound and NULL for the
    // other. For example, repsMin 8 with repsMax null stores 8 and NULL.
    val _tmpRepsMin: Int? = entity.repsMin
    if (_tmpRepsMin == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpRepsMin.toLong())
    }
    val _tmpRepsMax: Int? = entity.repsMax
    if (_tmpRepsMax == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpRepsMax.toLong())
    }
    val _tmpDurationSeconds: Int? = entity.durationSeconds
    if (_tmpDurationSeconds == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpDurationSeconds.toLong())
    }
    val _tmpDistanceMeters: Int? = entity.distanceMeters
    if (_tmpDistanceMeters == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpDistanceMeters.toLong())
    }
    // A null target weight binds NULL rather than 0.0, which keeps an absent weight distinct from
    // a zero weight.
    val _tmpTargetWeightKg: Double? = entity.targetWeightKg
    if (_tmpTargetWeightKg == null) {
      statement.bindNull(11)
    } else {
      statement.bindDouble(11, _tmpTargetWeightKg)
    }
    val _tmpRestSeconds: Int? = entity.restSeconds
    if (_tmpRestSeconds == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpRestSeconds.toLong())
    }
    // warmupSetCount has no null branch, so it is always stored as a number.
    statement.bindLong(13, entity.warmupSetCount.toLong())
    val _tmpSupersetGroupId: String? = entity.supersetGroupId
    if (_tmpSupersetGroupId == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpSupersetGroupId)
    }
  }
}
