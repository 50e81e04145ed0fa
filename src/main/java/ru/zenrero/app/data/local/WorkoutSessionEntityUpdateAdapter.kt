/*
 * Rewrites an existing workout_sessions row from a WorkoutSessionEntity through Room's
 * EntityDeleteOrUpdateAdapter. createQuery gives the UPDATE text, and bind fills its 24
 * placeholders. The first 23 bind every column in the same order and with the same null handling
 * as the insert adapter. The 24th repeats the id to select the row in the WHERE clause. Every
 * column is overwritten, so fields left null on the entity become NULL in the stored row.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutSessionEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<WorkoutSessionEntity>()
    {
  /**
   * The SET list includes id itself, but the WHERE value is the same entity.id, so the id is
   * rewritten to its own value. If no row has that id, nothing changes. A constraint failure
   * aborts the statement under OR ABORT.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `workout_sessions` SET `id` = ?,`assignmentId` = ?,`clientAccountId` = ?,`trainerAccountId` = ?,`programVersionId` = ?,`programTitleSnapshot` = ?,`programVersionNumber` = ?,`startedAtEpochMillis` = ?,`completedAtEpochMillis` = ?,`status` = ?,`restTimerEndsAtEpochMillis` = ?,`restDurationSeconds` = ?,`effortRating` = ?,`trainerFeedback` = ?,`cancelledAtEpochMillis` = ?,`editedAtEpochMillis` = ?,`editedByAccountId` = ?,`serverRevision` = ?,`localRevision` = ?,`syncedLocalRevision` = ?,`syncStatus` = ?,`syncConflictServerCopyJson` = ?,`syncErrorMessage` = ? WHERE `id` = ?"

  /**
   * Indexes 1 to 23 must follow the SET list, and index 24 belongs to the WHERE clause; a mismatch
   * writes values into the wrong columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: WorkoutSessionEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.assignmentId)
    statement.bindText(3, entity.clientAccountId)
    statement.bindText(4, entity.trainerAccountId)
    statement.bindText(5, entity.programVersionId)
    statement.bindText(6, entity.programTitleSnapshot)
    statement.bindLong(7, entity.programVersionNumber.toLong())
    statement.bindLong(8, entity.startedAtEpochMillis)
    val _tmpCompletedAtEpochMillis: Long? = entity.completedAtEpochMillis
    if (_tmpCompletedAtEpochMillis == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpCompletedAtEpochMillis)
    }
    statement.bindText(10, entity.status)
    val _tmpRestTimerEndsAtEpochMillis: Long? = entity.restTimerEndsAtEpochMillis
    if (_tmpRestTimerEndsAtEpochMillis == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpRestTimerEndsAtEpochMillis)
    }
    // restDurationSeconds is non-null and always bound, so a 90-second rest is stored as 90, while
    // the fields around it may be NULL.
    statement.bindLong(12, entity.restDurationSeconds.toLong())
    val _tmpEffortRating: Int? = entity.effortRating
    if (_tmpEffortRating == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpEffortRating.toLong())
    }
    val _tmpTrainerFeedback: String? = entity.trainerFeedback
    if (_tmpTrainerFeedback == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpTrainerFeedback)
    }
    val _tmpCancelledAtEpochMillis: Long? = entity.cancelledAtEpochMillis
    if (_tmpCancelledAtEpochMillis == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpCancelledAtEpochMillis)
    }
    val _tmpEditedAtEpochMillis: Long? = entity.editedAtEpochMillis
    if (_tmpEditedAtEpochMillis == null) {
      statement.bindNull(16)
    } else {
      statement.bindLong(16, _tmpEditedAtEpochMillis)
    }
    val _tmpEditedByAccountId: String? = entity.editedByAccountId
    if (_tmpEditedByAccountId == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpEditedByAccountId)
    }
    statement.bindLong(18, entity.serverRevision)
    statement.bindLong(19, entity.localRevision)
    statement.bindLong(20, entity.syncedLocalRevision)
    statement.bindText(21, entity.syncStatus)
    val _tmpSyncConflictServerCopyJson: String? = entity.syncConflictServerCopyJson
    if (_tmpSyncConflictServerCopyJson == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpSyncConflictServerCopyJson)
    }
    val _tmpSyncErrorMessage: String? = entity.syncErrorMessage
    if (_tmpSyncErrorMessage == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpSyncErrorMessage)
    }
    // Binding the id last ties the update to one row: for an entity with id s1, placeholder 24 is
    // s1, and only that row is changed.
    statement.bindText(24, entity.id)
  }
}
