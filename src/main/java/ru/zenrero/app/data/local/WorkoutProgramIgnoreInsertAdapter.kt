/*
 * Inserts workout program rows, skipping without error any row that would break a constraint, such
 * as a repeated id.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutProgramIgnoreInsertAdapter() : EntityInsertAdapter<WorkoutProgramEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `workout_programs` (`id`,`trainerAccountId`,`title`,`createdAtEpochMillis`,`updatedAtEpochMillis`,`isArchived`) VALUES (?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutProgramEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.trainerAccountId)
    statement.bindText(3, entity.title)
    statement.bindLong(4, entity.createdAtEpochMillis)
    statement.bindLong(5, entity.updatedAtEpochMillis)
    // SQLite has no boolean storage class, so isArchived is stored as integer 1 when true and 0
    // when false.
    val _tmp: Int = if (entity.isArchived) 1 else 0
    statement.bindLong(6, _tmp.toLong())
  }
}
