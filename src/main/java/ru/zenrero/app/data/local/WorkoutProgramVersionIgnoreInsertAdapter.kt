/*
 * Inserts workout program version rows, skipping without error any row that would break a
 * constraint, such as a repeated id.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutProgramVersionIgnoreInsertAdapter() :
    EntityInsertAdapter<WorkoutProgramVersionEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `workout_program_versions` (`id`,`programId`,`versionNumber`,`titleSnapshot`,`createdByAccountId`,`createdAtEpochMillis`) VALUES (?,?,?,?,?,?)"

  /**
   * Binds six placeholders in createQuery's column order. All fields are non-null, so no NULL is
   * ever bound.
   */
  protected override fun bind(statement: SQLiteStatement, entity: WorkoutProgramVersionEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.programId)
    statement.bindLong(3, entity.versionNumber.toLong())
    statement.bindText(4, entity.titleSnapshot)
    statement.bindText(5, entity.createdByAccountId)
    statement.bindLong(6, entity.createdAtEpochMillis)
  }
}
