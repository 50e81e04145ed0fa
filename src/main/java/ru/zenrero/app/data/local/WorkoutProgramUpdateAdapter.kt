/*
 * Overwrites all columns of the stored workout program whose id matches the entity's id. If no row
 * matches, nothing changes.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class WorkoutProgramUpdateAdapter() : EntityDeleteOrUpdateAdapter<WorkoutProgramEntity>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `workout_programs` SET `id` = ?,`trainerAccountId` = ?,`title` = ?,`createdAtEpochMillis` = ?,`updatedAtEpochMillis` = ?,`isArchived` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutProgramEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.trainerAccountId)
    statement.bindText(3, entity.title)
    statement.bindLong(4, entity.createdAtEpochMillis)
    statement.bindLong(5, entity.updatedAtEpochMillis)
    val _tmp: Int = if (entity.isArchived) 1 else 0
    statement.bindLong(6, _tmp.toLong())
    // Slot 7 is the WHERE key, and slot 1 receives the same id, so this update never changes a
    // row's key.
    statement.bindText(7, entity.id)
  }
}
