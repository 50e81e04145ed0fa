/*
 * Overwrites an existing workout_sets row with the values of a WorkoutSetEntity. bind fills
 * indexes 1 to 11 in the same order and with the same null and boolean handling as the set insert
 * adapter. It then binds the id again at index 12 for the WHERE clause. All columns are replaced,
 * so a null note or weight on the entity clears the stored value.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutSetEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<WorkoutSetEntity>() {
  /**
   * The row is chosen by id, and if none matches, nothing is updated. A constraint failure aborts
   * the statement under OR ABORT.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `workout_sets` SET `id` = ?,`sessionExerciseId` = ?,`setNumber` = ?,`weightKg` = ?,`repetitions` = ?,`durationSeconds` = ?,`distanceMeters` = ?,`isWarmup` = ?,`effortRating` = ?,`note` = ?,`completedAtEpochMillis` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutSetEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.sessionExerciseId)
    statement.bindLong(3, entity.setNumber.toLong())
    val _tmpWeightKg: Double? = entity.weightKg
    if (_tmpWeightKg == null) {
      statement.bindNull(4)
    } else {
      statement.bindDouble(4, _tmpWeightKg)
    }
    val _tmpRepetitions: Int? = entity.repetitions
    if (_tmpRepetitions == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpRepetitions.toLong())
    }
    val _tmpDurationSeconds: Int? = entity.durationSeconds
    if (_tmpDurationSeconds == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpDurationSeconds.toLong())
    }
    val _tmpDistanceMeters: Double? = entity.distanceMeters
    if (_tmpDistanceMeters == null) {
      statement.bindNull(7)
    } else {
      statement.bindDouble(7, _tmpDistanceMeters)
    }
    // true becomes 1 and false 0, so unmarking a warm-up set writes 0 over the stored 1.
    val _tmp: Int = if (entity.isWarmup) 1 else 0
    statement.bindLong(8, _tmp.toLong())
    val _tmpEffortRating: Int? = entity.effortRating
    if (_tmpEffortRating == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpEffortRating.toLong())
    }
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpNote)
    }
    val _tmpCompletedAtEpochMillis: Long? = entity.completedAtEpochMillis
    if (_tmpCompletedAtEpochMillis == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpCompletedAtEpochMillis)
    }
    // Index 12 is the WHERE value. It reuses entity.id, so setting id at index 1 leaves the row's
    // id unchanged.
    statement.bindText(12, entity.id)
  }
}
