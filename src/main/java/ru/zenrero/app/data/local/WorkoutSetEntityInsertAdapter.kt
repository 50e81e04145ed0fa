/*
 * Inserts one WorkoutSetEntity into workout_sets. createQuery names 11 columns, and bind fills
 * them in that order. Each row points to a session exercise through sessionExerciseId. Weight,
 * repetitions, duration, distance, effort, note and completion time may be NULL, while id,
 * setNumber and the warm-up flag are always set.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutSetEntityInsertAdapter : EntityInsertAdapter<WorkoutSetEntity>() {
  /**
   * OR ABORT raises an error and stops the insert when a constraint fails, for example a repeated
   * id.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `workout_sets` (`id`,`sessionExerciseId`,`setNumber`,`weightKg`,`repetitions`,`durationSeconds`,`distanceMeters`,`isWarmup`,`effortRating`,`note`,`completedAtEpochMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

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
    // distanceMeters is a Double in this entity and goes through bindDouble, so 1.5 stays 1.5.
    val _tmpDistanceMeters: Double? = entity.distanceMeters
    if (_tmpDistanceMeters == null) {
      statement.bindNull(7)
    } else {
      statement.bindDouble(7, _tmpDistanceMeters)
    }
    // SQLite has no boolean type, so isWarmup is stored as 1 for true and 0 for false.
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
  }
}
