/*
 * Inserts workout program rows and fails the statement with a constraint error when a row clashes,
 * for example on an id already stored.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutProgramInsertAdapter() : EntityInsertAdapter<WorkoutProgramEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `workout_programs` (`id`,`trainerAccountId`,`title`,`createdAtEpochMillis`,`updatedAtEpochMillis`,`isArchived`) VALUES (?,?,?,?,?,?)"

  /**
   * Placeholders 1 to 6 follow the column list in createQuery, with isArchived bound last as 1 or
   * 0.
   */
  protected override fun bind(statement: SQLiteStatement, entity: WorkoutProgramEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.trainerAccountId)
    statement.bindText(3, entity.title)
    statement.bindLong(4, entity.createdAtEpochMillis)
    statement.bindLong(5, entity.updatedAtEpochMillis)
    val _tmp: Int = if (entity.isArchived) 1 else 0
    statement.bindLong(6, _tmp.toLong())
  }
}
