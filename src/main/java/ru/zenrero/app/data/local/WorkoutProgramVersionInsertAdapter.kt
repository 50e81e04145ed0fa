/*
 * Inserts workout program version rows and fails the statement with a constraint error when a row
 * clashes, such as on a repeated id.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutProgramVersionInsertAdapter() :
    EntityInsertAdapter<WorkoutProgramVersionEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `workout_program_versions` (`id`,`programId`,`versionNumber`,`titleSnapshot`,`createdByAccountId`,`createdAtEpochMillis`) VALUES (?,?,?,?,?,?)"

  /**
   * Six placeholders are filled in createQuery's column order, with versionNumber widened from Int
   * to Long and no NULL bound.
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
