/*
 * Writes one workout assignment row per entity, silently skipping any row whose insert would break
 * a table constraint, such as a repeated id.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutAssignmentIgnoreInsertAdapter() :
    EntityInsertAdapter<WorkoutAssignmentEntity>() {
  /**
   * The column order here sets the placeholder numbers used in bind. OR IGNORE means a duplicate
   * id leaves the stored row untouched and raises no error.
   */
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `workout_assignments` (`id`,`trainerAccountId`,`clientAccountId`,`programVersionId`,`scheduledDate`,`status`,`createdAtEpochMillis`,`updatedAtEpochMillis`) VALUES (?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutAssignmentEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.trainerAccountId)
    statement.bindText(3, entity.clientAccountId)
    statement.bindText(4, entity.programVersionId)
    statement.bindText(5, entity.scheduledDate)
    statement.bindText(6, entity.status)
    statement.bindLong(7, entity.createdAtEpochMillis)
    statement.bindLong(8, entity.updatedAtEpochMillis)
  }
}
