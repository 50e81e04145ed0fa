/*
 * Writes one WorkoutSessionEntity as a new row of the workout_sessions table through Room's
 * EntityInsertAdapter. createQuery supplies the INSERT text, and bind fills its 23 placeholders
 * from the entity's fields. Room prepares the statement from createQuery and then calls bind for
 * each entity, so the column list and the bind indexes must stay in the same order. Non-null
 * fields are bound directly, while each nullable field is checked and bound as SQL NULL when
 * absent.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutSessionEntityInsertAdapter : EntityInsertAdapter<WorkoutSessionEntity>() {
  /**
   * OR ABORT makes SQLite stop this statement and raise an error when a constraint fails, such as
   * a second row with an id already stored. Adding a column means naming it here, adding one more
   * ?, and binding it at the matching index below.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `workout_sessions` (`id`,`assignmentId`,`clientAccountId`,`trainerAccountId`,`programVersionId`,`programTitleSnapshot`,`programVersionNumber`,`startedAtEpochMillis`,`completedAtEpochMillis`,`status`,`restTimerEndsAtEpochMillis`,`restDurationSeconds`,`effortRating`,`trainerFeedback`,`cancelledAtEpochMillis`,`editedAtEpochMillis`,`editedByAccountId`,`serverRevision`,`localRevision`,`syncedLocalRevision`,`syncStatus`,`syncConflictServerCopyJson`,`syncErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Placeholder indexes start at 1 and follow the column list; binding at the wrong index stores a
   * value in another column instead of failing.
   */
  protected override fun bind(statement: SQLiteStatement, entity: WorkoutSessionEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.assignmentId)
    statement.bindText(3, entity.clientAccountId)
    statement.bindText(4, entity.trainerAccountId)
    statement.bindText(5, entity.programVersionId)
    statement.bindText(6, entity.programTitleSnapshot)
    // Int fields such as programVersionNumber are widened to Long because integers are bound
    // through bindLong, so 3 is stored as the integer 3.
    statement.bindLong(7, entity.programVersionNumber.toLong())
    statement.bindLong(8, entity.startedAtEpochMillis)
    // Reading a nullable property once into a local lets Kotlin smart-cast it in the else branch;
    // a session with no completion time stores NULL here.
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
  }
}
