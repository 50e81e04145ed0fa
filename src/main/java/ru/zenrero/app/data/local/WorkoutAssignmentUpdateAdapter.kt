/*
 * Overwrites every column of the stored workout assignment whose id equals the entity's id. An id
 * with no stored row changes nothing.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutAssignmentUpdateAdapter() :
    EntityDeleteOrUpdateAdapter<WorkoutAssignmentEntity>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `workout_assignments` SET `id` = ?,`trainerAccountId` = ?,`clientAccountId` = ?,`programVersionId` = ?,`scheduledDate` = ?,`status` = ?,`createdAtEpochMillis` = ?,`updatedAtEpochMillis` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutAssignmentEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.trainerAccountId)
    statement.bindText(3, entity.clientAccountId)
    statement.bindText(4, entity.programVersionId)
    statement.bindText(5, entity.scheduledDate)
    statement.bindText(6, entity.status)
    statement.bindLong(7, entity.createdAtEpochMillis)
    statement.bindLong(8, entity.updatedAtEpochMillis)
    // Placeholder 9 is the WHERE key. Because slot 1 also gets entity.id, the row's id is
    // rewritten to the same value and cannot be changed through this adapter.
    statement.bindText(9, entity.id)
  }
}
