package ru.zenrero.app.data.local

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WorkoutSessionDao_Impl(
  __db: RoomDatabase,
) : WorkoutSessionDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfWorkoutSessionEntity: EntityInsertAdapter<WorkoutSessionEntity>

  private val __insertAdapterOfWorkoutSessionExerciseEntity:
      EntityInsertAdapter<WorkoutSessionExerciseEntity>

  private val __insertAdapterOfWorkoutSetEntity: EntityInsertAdapter<WorkoutSetEntity>

  private val __updateAdapterOfWorkoutSetEntity: EntityDeleteOrUpdateAdapter<WorkoutSetEntity>

  private val __updateAdapterOfWorkoutSessionEntity:
      EntityDeleteOrUpdateAdapter<WorkoutSessionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutSessionEntity = object :
        EntityInsertAdapter<WorkoutSessionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `workout_sessions` (`id`,`assignmentId`,`clientAccountId`,`trainerAccountId`,`programVersionId`,`programTitleSnapshot`,`programVersionNumber`,`startedAtEpochMillis`,`completedAtEpochMillis`,`status`,`restTimerEndsAtEpochMillis`,`restDurationSeconds`,`effortRating`,`trainerFeedback`,`cancelledAtEpochMillis`,`editedAtEpochMillis`,`editedByAccountId`,`serverRevision`,`localRevision`,`syncedLocalRevision`,`syncStatus`,`syncConflictServerCopyJson`,`syncErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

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
        statement.bindLong(18, entity.serverRevision.toLong())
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
    this.__insertAdapterOfWorkoutSessionExerciseEntity = object :
        EntityInsertAdapter<WorkoutSessionExerciseEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `workout_session_exercises` (`id`,`sessionId`,`sourceExerciseId`,`catalogExerciseId`,`sortOrder`,`nameSnapshot`,`targetSets`,`repsMin`,`repsMax`,`durationSeconds`,`distanceMeters`,`targetWeightKg`,`restSeconds`,`warmupSetCount`,`supersetGroupId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: WorkoutSessionExerciseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.sessionId)
        statement.bindText(3, entity.sourceExerciseId)
        val _tmpCatalogExerciseId: String? = entity.catalogExerciseId
        if (_tmpCatalogExerciseId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCatalogExerciseId)
        }
        statement.bindLong(5, entity.sortOrder.toLong())
        statement.bindText(6, entity.nameSnapshot)
        statement.bindLong(7, entity.targetSets.toLong())
        val _tmpRepsMin: Int? = entity.repsMin
        if (_tmpRepsMin == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpRepsMin.toLong())
        }
        val _tmpRepsMax: Int? = entity.repsMax
        if (_tmpRepsMax == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpRepsMax.toLong())
        }
        val _tmpDurationSeconds: Int? = entity.durationSeconds
        if (_tmpDurationSeconds == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpDurationSeconds.toLong())
        }
        val _tmpDistanceMeters: Int? = entity.distanceMeters
        if (_tmpDistanceMeters == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpDistanceMeters.toLong())
        }
        val _tmpTargetWeightKg: Double? = entity.targetWeightKg
        if (_tmpTargetWeightKg == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpTargetWeightKg)
        }
        val _tmpRestSeconds: Int? = entity.restSeconds
        if (_tmpRestSeconds == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpRestSeconds.toLong())
        }
        statement.bindLong(14, entity.warmupSetCount.toLong())
        val _tmpSupersetGroupId: String? = entity.supersetGroupId
        if (_tmpSupersetGroupId == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpSupersetGroupId)
        }
      }
    }
    this.__insertAdapterOfWorkoutSetEntity = object : EntityInsertAdapter<WorkoutSetEntity>() {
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
        val _tmpDistanceMeters: Double? = entity.distanceMeters
        if (_tmpDistanceMeters == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpDistanceMeters)
        }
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
    this.__updateAdapterOfWorkoutSetEntity = object :
        EntityDeleteOrUpdateAdapter<WorkoutSetEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `workout_sets` SET `id` = ?,`sessionExerciseId` = ?,`setNumber` = ?,`weightKg` = ?,`repetitions` = ?,`durationSeconds` = ?,`distanceMeters` = ?,`isWarmup` = ?,`effortRating` = ?,`note` = ?,`completedAtEpochMillis` = ? WHERE `id` = ?"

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
        val _tmpDistanceMeters: Double? = entity.distanceMeters
        if (_tmpDistanceMeters == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpDistanceMeters)
        }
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
        statement.bindText(12, entity.id)
      }
    }
    this.__updateAdapterOfWorkoutSessionEntity = object :
        EntityDeleteOrUpdateAdapter<WorkoutSessionEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `workout_sessions` SET `id` = ?,`assignmentId` = ?,`clientAccountId` = ?,`trainerAccountId` = ?,`programVersionId` = ?,`programTitleSnapshot` = ?,`programVersionNumber` = ?,`startedAtEpochMillis` = ?,`completedAtEpochMillis` = ?,`status` = ?,`restTimerEndsAtEpochMillis` = ?,`restDurationSeconds` = ?,`effortRating` = ?,`trainerFeedback` = ?,`cancelledAtEpochMillis` = ?,`editedAtEpochMillis` = ?,`editedByAccountId` = ?,`serverRevision` = ?,`localRevision` = ?,`syncedLocalRevision` = ?,`syncStatus` = ?,`syncConflictServerCopyJson` = ?,`syncErrorMessage` = ? WHERE `id` = ?"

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
        statement.bindLong(18, entity.serverRevision.toLong())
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
        statement.bindText(24, entity.id)
      }
    }
  }

  protected override suspend fun insertSession(session: WorkoutSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfWorkoutSessionEntity.insert(_connection, session)
      }

  protected override suspend fun insertSessionExercises(exercises: List<WorkoutSessionExerciseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfWorkoutSessionExerciseEntity.insert(_connection, exercises)
      }

  protected override suspend fun insertSets(sets: List<WorkoutSetEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfWorkoutSetEntity.insert(_connection, sets)
      }

  public override suspend fun insertSet(`set`: WorkoutSetEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfWorkoutSetEntity.insert(_connection, set)
      }

  public override suspend fun updateSet(`set`: WorkoutSetEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfWorkoutSetEntity.handle(_connection, set)
      }

  public override suspend fun updateSession(session: WorkoutSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfWorkoutSessionEntity.handle(_connection, session)
      }

  public override suspend fun resolveWorkoutConflictUsingLocal(sessionId: String, clientAccountId: String): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.resolveWorkoutConflictUsingLocal(sessionId, clientAccountId)
      }

  public override suspend fun resolveWorkoutConflictUsingServer(
    sessionId: String,
    clientAccountId: String,
    serverCopy: SyncedWorkoutSessionDto,
  ): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.resolveWorkoutConflictUsingServer(sessionId, clientAccountId,
            serverCopy)
      }

  public override suspend fun startAssignedWorkout(
    assignmentId: String,
    clientAccountId: String,
    nowEpochMillis: Long,
  ): String = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.startAssignedWorkout(assignmentId, clientAccountId,
            nowEpochMillis)
      }

  public override suspend fun switchInProgressWorkoutToAssignment(
    clientAccountId: String,
    oldSessionId: String,
    newAssignmentId: String,
    nowEpochMillis: Long,
  ): String = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.switchInProgressWorkoutToAssignment(clientAccountId,
            oldSessionId, newAssignmentId, nowEpochMillis)
      }

  public override suspend fun saveSetForClient(
    clientAccountId: String,
    sessionId: String,
    `set`: WorkoutSetEntity,
    editedAtEpochMillis: Long?,
  ): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.saveSetForClient(clientAccountId, sessionId, set,
            editedAtEpochMillis)
      }

  public override suspend fun setSetCompletedForClient(
    clientAccountId: String,
    sessionId: String,
    `set`: WorkoutSetEntity,
    isCompleted: Boolean,
    nowEpochMillis: Long,
  ): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.setSetCompletedForClient(clientAccountId, sessionId, set,
            isCompleted, nowEpochMillis)
      }

  public override suspend fun saveFeedback(
    clientAccountId: String,
    sessionId: String,
    effortRating: Int?,
    feedback: String?,
    editedAtEpochMillis: Long?,
  ): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.saveFeedback(clientAccountId, sessionId, effortRating,
            feedback, editedAtEpochMillis)
      }

  public override suspend fun setRestTimer(
    clientAccountId: String,
    sessionId: String,
    endsAt: Long?,
    durationSeconds: Int,
  ): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.setRestTimer(clientAccountId, sessionId, endsAt,
            durationSeconds)
      }

  public override suspend fun cancelWorkout(
    clientAccountId: String,
    sessionId: String,
    nowEpochMillis: Long,
  ): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.cancelWorkout(clientAccountId, sessionId, nowEpochMillis)
      }

  public override suspend fun addSet(clientAccountId: String, sessionExerciseId: String): WorkoutSetEntity = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.addSet(clientAccountId, sessionExerciseId)
      }

  public override suspend fun finishWorkout(
    clientAccountId: String,
    sessionId: String,
    effortRating: Int?,
    feedback: String?,
    nowEpochMillis: Long,
  ): Unit = performInTransactionSuspending(__db) {
        super@WorkoutSessionDao_Impl.finishWorkout(clientAccountId, sessionId, effortRating,
            feedback, nowEpochMillis)
      }

  protected override suspend fun assignmentById(assignmentId: String): WorkoutAssignmentEntity? {
    val _sql: String = "SELECT * FROM workout_assignments WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, assignmentId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfScheduledDate: Int = getColumnIndexOrThrow(_stmt, "scheduledDate")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMillis")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMillis")
        val _result: WorkoutAssignmentEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpScheduledDate: String
          _tmpScheduledDate = _stmt.getText(_columnIndexOfScheduledDate)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAtEpochMillis: Long
          _tmpCreatedAtEpochMillis = _stmt.getLong(_columnIndexOfCreatedAtEpochMillis)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _result = WorkoutAssignmentEntity(id = _tmpId,
              trainerAccountId = _tmpTrainerAccountId, clientAccountId = _tmpClientAccountId,
              programVersionId = _tmpProgramVersionId, scheduledDate = _tmpScheduledDate,
              status = _tmpStatus, createdAtEpochMillis = _tmpCreatedAtEpochMillis,
              updatedAtEpochMillis = _tmpUpdatedAtEpochMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun versionById(versionId: String): WorkoutProgramVersionEntity? {
    val _sql: String = "SELECT * FROM workout_program_versions WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, versionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProgramId: Int = getColumnIndexOrThrow(_stmt, "programId")
        val _columnIndexOfVersionNumber: Int = getColumnIndexOrThrow(_stmt, "versionNumber")
        val _columnIndexOfTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "titleSnapshot")
        val _columnIndexOfCreatedByAccountId: Int = getColumnIndexOrThrow(_stmt, "createdByAccountId")
        val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMillis")
        val _result: WorkoutProgramVersionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProgramId: String
          _tmpProgramId = _stmt.getText(_columnIndexOfProgramId)
          val _tmpVersionNumber: Int
          _tmpVersionNumber = _stmt.getLong(_columnIndexOfVersionNumber).toInt()
          val _tmpTitleSnapshot: String
          _tmpTitleSnapshot = _stmt.getText(_columnIndexOfTitleSnapshot)
          val _tmpCreatedByAccountId: String
          _tmpCreatedByAccountId = _stmt.getText(_columnIndexOfCreatedByAccountId)
          val _tmpCreatedAtEpochMillis: Long
          _tmpCreatedAtEpochMillis = _stmt.getLong(_columnIndexOfCreatedAtEpochMillis)
          _result = WorkoutProgramVersionEntity(id = _tmpId, programId = _tmpProgramId,
              versionNumber = _tmpVersionNumber, titleSnapshot = _tmpTitleSnapshot,
              createdByAccountId = _tmpCreatedByAccountId, createdAtEpochMillis =
              _tmpCreatedAtEpochMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun exercisesForVersion(versionId: String): List<WorkoutProgramExerciseEntity> {
    val _sql: String =
        "SELECT * FROM workout_program_exercises WHERE programVersionId = ? ORDER BY sortOrder"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, versionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCatalogExerciseId: Int = getColumnIndexOrThrow(_stmt, "catalogExerciseId")
        val _columnIndexOfNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "nameSnapshot")
        val _columnIndexOfTargetSets: Int = getColumnIndexOrThrow(_stmt, "targetSets")
        val _columnIndexOfRepsMin: Int = getColumnIndexOrThrow(_stmt, "repsMin")
        val _columnIndexOfRepsMax: Int = getColumnIndexOrThrow(_stmt, "repsMax")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfDistanceMeters: Int = getColumnIndexOrThrow(_stmt, "distanceMeters")
        val _columnIndexOfTargetWeightKg: Int = getColumnIndexOrThrow(_stmt, "targetWeightKg")
        val _columnIndexOfRestSeconds: Int = getColumnIndexOrThrow(_stmt, "restSeconds")
        val _columnIndexOfWarmupSetCount: Int = getColumnIndexOrThrow(_stmt, "warmupSetCount")
        val _columnIndexOfSupersetGroupId: Int = getColumnIndexOrThrow(_stmt, "supersetGroupId")
        val _result: MutableList<WorkoutProgramExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutProgramExerciseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCatalogExerciseId: String?
          if (_stmt.isNull(_columnIndexOfCatalogExerciseId)) {
            _tmpCatalogExerciseId = null
          } else {
            _tmpCatalogExerciseId = _stmt.getText(_columnIndexOfCatalogExerciseId)
          }
          val _tmpNameSnapshot: String
          _tmpNameSnapshot = _stmt.getText(_columnIndexOfNameSnapshot)
          val _tmpTargetSets: Int
          _tmpTargetSets = _stmt.getLong(_columnIndexOfTargetSets).toInt()
          val _tmpRepsMin: Int?
          if (_stmt.isNull(_columnIndexOfRepsMin)) {
            _tmpRepsMin = null
          } else {
            _tmpRepsMin = _stmt.getLong(_columnIndexOfRepsMin).toInt()
          }
          val _tmpRepsMax: Int?
          if (_stmt.isNull(_columnIndexOfRepsMax)) {
            _tmpRepsMax = null
          } else {
            _tmpRepsMax = _stmt.getLong(_columnIndexOfRepsMax).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpDistanceMeters: Int?
          if (_stmt.isNull(_columnIndexOfDistanceMeters)) {
            _tmpDistanceMeters = null
          } else {
            _tmpDistanceMeters = _stmt.getLong(_columnIndexOfDistanceMeters).toInt()
          }
          val _tmpTargetWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfTargetWeightKg)) {
            _tmpTargetWeightKg = null
          } else {
            _tmpTargetWeightKg = _stmt.getDouble(_columnIndexOfTargetWeightKg)
          }
          val _tmpRestSeconds: Int?
          if (_stmt.isNull(_columnIndexOfRestSeconds)) {
            _tmpRestSeconds = null
          } else {
            _tmpRestSeconds = _stmt.getLong(_columnIndexOfRestSeconds).toInt()
          }
          val _tmpWarmupSetCount: Int
          _tmpWarmupSetCount = _stmt.getLong(_columnIndexOfWarmupSetCount).toInt()
          val _tmpSupersetGroupId: String?
          if (_stmt.isNull(_columnIndexOfSupersetGroupId)) {
            _tmpSupersetGroupId = null
          } else {
            _tmpSupersetGroupId = _stmt.getText(_columnIndexOfSupersetGroupId)
          }
          _item = WorkoutProgramExerciseEntity(id = _tmpId,
              programVersionId = _tmpProgramVersionId, sortOrder = _tmpSortOrder,
              catalogExerciseId = _tmpCatalogExerciseId, nameSnapshot = _tmpNameSnapshot,
              targetSets = _tmpTargetSets, repsMin = _tmpRepsMin, repsMax = _tmpRepsMax,
              durationSeconds = _tmpDurationSeconds, distanceMeters = _tmpDistanceMeters,
              targetWeightKg = _tmpTargetWeightKg, restSeconds = _tmpRestSeconds,
              warmupSetCount = _tmpWarmupSetCount, supersetGroupId = _tmpSupersetGroupId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun inProgressSessionId(assignmentId: String, clientAccountId: String): String? {
    val _sql: String =
        "SELECT id FROM workout_sessions WHERE assignmentId = ? AND clientAccountId = ? AND status = 'IN_PROGRESS' ORDER BY startedAtEpochMillis DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, assignmentId)
        _argIndex = 2
        _stmt.bindText(_argIndex, clientAccountId)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun ownedSession(sessionId: String, clientAccountId: String): WorkoutSessionEntity? {
    val _sql: String =
        "SELECT * FROM workout_sessions WHERE id = ? AND clientAccountId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        _argIndex = 2
        _stmt.bindText(_argIndex, clientAccountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfProgramTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "programTitleSnapshot")
        val _columnIndexOfProgramVersionNumber: Int = getColumnIndexOrThrow(_stmt, "programVersionNumber")
        val _columnIndexOfStartedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRestTimerEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "restTimerEndsAtEpochMillis")
        val _columnIndexOfRestDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfTrainerFeedback: Int = getColumnIndexOrThrow(_stmt, "trainerFeedback")
        val _columnIndexOfCancelledAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtEpochMillis")
        val _columnIndexOfEditedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "editedAtEpochMillis")
        val _columnIndexOfEditedByAccountId: Int = getColumnIndexOrThrow(_stmt, "editedByAccountId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSyncConflictServerCopyJson: Int = getColumnIndexOrThrow(_stmt, "syncConflictServerCopyJson")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: WorkoutSessionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAssignmentId: String
          _tmpAssignmentId = _stmt.getText(_columnIndexOfAssignmentId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpProgramTitleSnapshot: String
          _tmpProgramTitleSnapshot = _stmt.getText(_columnIndexOfProgramTitleSnapshot)
          val _tmpProgramVersionNumber: Int
          _tmpProgramVersionNumber = _stmt.getLong(_columnIndexOfProgramVersionNumber).toInt()
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAtEpochMillis)
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRestTimerEndsAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfRestTimerEndsAtEpochMillis)) {
            _tmpRestTimerEndsAtEpochMillis = null
          } else {
            _tmpRestTimerEndsAtEpochMillis = _stmt.getLong(_columnIndexOfRestTimerEndsAtEpochMillis)
          }
          val _tmpRestDurationSeconds: Int
          _tmpRestDurationSeconds = _stmt.getLong(_columnIndexOfRestDurationSeconds).toInt()
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpTrainerFeedback: String?
          if (_stmt.isNull(_columnIndexOfTrainerFeedback)) {
            _tmpTrainerFeedback = null
          } else {
            _tmpTrainerFeedback = _stmt.getText(_columnIndexOfTrainerFeedback)
          }
          val _tmpCancelledAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtEpochMillis)) {
            _tmpCancelledAtEpochMillis = null
          } else {
            _tmpCancelledAtEpochMillis = _stmt.getLong(_columnIndexOfCancelledAtEpochMillis)
          }
          val _tmpEditedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpochMillis)) {
            _tmpEditedAtEpochMillis = null
          } else {
            _tmpEditedAtEpochMillis = _stmt.getLong(_columnIndexOfEditedAtEpochMillis)
          }
          val _tmpEditedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfEditedByAccountId)) {
            _tmpEditedByAccountId = null
          } else {
            _tmpEditedByAccountId = _stmt.getText(_columnIndexOfEditedByAccountId)
          }
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncConflictServerCopyJson: String?
          if (_stmt.isNull(_columnIndexOfSyncConflictServerCopyJson)) {
            _tmpSyncConflictServerCopyJson = null
          } else {
            _tmpSyncConflictServerCopyJson = _stmt.getText(_columnIndexOfSyncConflictServerCopyJson)
          }
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _result = WorkoutSessionEntity(id = _tmpId, assignmentId = _tmpAssignmentId,
              clientAccountId = _tmpClientAccountId, trainerAccountId = _tmpTrainerAccountId,
              programVersionId = _tmpProgramVersionId, programTitleSnapshot =
              _tmpProgramTitleSnapshot, programVersionNumber = _tmpProgramVersionNumber,
              startedAtEpochMillis = _tmpStartedAtEpochMillis, completedAtEpochMillis =
              _tmpCompletedAtEpochMillis, status = _tmpStatus, restTimerEndsAtEpochMillis =
              _tmpRestTimerEndsAtEpochMillis, restDurationSeconds = _tmpRestDurationSeconds,
              effortRating = _tmpEffortRating, trainerFeedback = _tmpTrainerFeedback,
              cancelledAtEpochMillis = _tmpCancelledAtEpochMillis, editedAtEpochMillis =
              _tmpEditedAtEpochMillis, editedByAccountId = _tmpEditedByAccountId, serverRevision =
              _tmpServerRevision, localRevision = _tmpLocalRevision, syncedLocalRevision =
              _tmpSyncedLocalRevision, syncStatus = _tmpSyncStatus,
              syncConflictServerCopyJson = _tmpSyncConflictServerCopyJson, syncErrorMessage =
              _tmpSyncErrorMessage)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun workoutSessionForSync(sessionId: String): WorkoutSessionWithExercises? {
    val _sql: String = "SELECT * FROM workout_sessions WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfProgramTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "programTitleSnapshot")
        val _columnIndexOfProgramVersionNumber: Int = getColumnIndexOrThrow(_stmt, "programVersionNumber")
        val _columnIndexOfStartedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRestTimerEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "restTimerEndsAtEpochMillis")
        val _columnIndexOfRestDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfTrainerFeedback: Int = getColumnIndexOrThrow(_stmt, "trainerFeedback")
        val _columnIndexOfCancelledAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtEpochMillis")
        val _columnIndexOfEditedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "editedAtEpochMillis")
        val _columnIndexOfEditedByAccountId: Int = getColumnIndexOrThrow(_stmt, "editedByAccountId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSyncConflictServerCopyJson: Int = getColumnIndexOrThrow(_stmt, "syncConflictServerCopyJson")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _collectionexercises: ArrayMap<String, MutableList<WorkoutSessionExerciseWithSets>> = ArrayMap()
        while (_stmt.step()) {
          val _key: String
          _key = _stmt.getText(_columnIndexOfId)
          if (!_collectionexercises.containsKey(_key)) {
            _collectionexercises.put(_key, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipworkoutSessionExercisesAsruZenreroAppDataLocalWorkoutSessionExerciseWithSets(_connection,
            _collectionexercises)
        val _result: WorkoutSessionWithExercises?
        if (_stmt.step()) {
          val _tmpSession: WorkoutSessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAssignmentId: String
          _tmpAssignmentId = _stmt.getText(_columnIndexOfAssignmentId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpProgramTitleSnapshot: String
          _tmpProgramTitleSnapshot = _stmt.getText(_columnIndexOfProgramTitleSnapshot)
          val _tmpProgramVersionNumber: Int
          _tmpProgramVersionNumber = _stmt.getLong(_columnIndexOfProgramVersionNumber).toInt()
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAtEpochMillis)
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRestTimerEndsAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfRestTimerEndsAtEpochMillis)) {
            _tmpRestTimerEndsAtEpochMillis = null
          } else {
            _tmpRestTimerEndsAtEpochMillis = _stmt.getLong(_columnIndexOfRestTimerEndsAtEpochMillis)
          }
          val _tmpRestDurationSeconds: Int
          _tmpRestDurationSeconds = _stmt.getLong(_columnIndexOfRestDurationSeconds).toInt()
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpTrainerFeedback: String?
          if (_stmt.isNull(_columnIndexOfTrainerFeedback)) {
            _tmpTrainerFeedback = null
          } else {
            _tmpTrainerFeedback = _stmt.getText(_columnIndexOfTrainerFeedback)
          }
          val _tmpCancelledAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtEpochMillis)) {
            _tmpCancelledAtEpochMillis = null
          } else {
            _tmpCancelledAtEpochMillis = _stmt.getLong(_columnIndexOfCancelledAtEpochMillis)
          }
          val _tmpEditedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpochMillis)) {
            _tmpEditedAtEpochMillis = null
          } else {
            _tmpEditedAtEpochMillis = _stmt.getLong(_columnIndexOfEditedAtEpochMillis)
          }
          val _tmpEditedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfEditedByAccountId)) {
            _tmpEditedByAccountId = null
          } else {
            _tmpEditedByAccountId = _stmt.getText(_columnIndexOfEditedByAccountId)
          }
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncConflictServerCopyJson: String?
          if (_stmt.isNull(_columnIndexOfSyncConflictServerCopyJson)) {
            _tmpSyncConflictServerCopyJson = null
          } else {
            _tmpSyncConflictServerCopyJson = _stmt.getText(_columnIndexOfSyncConflictServerCopyJson)
          }
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _tmpSession = WorkoutSessionEntity(id = _tmpId, assignmentId = _tmpAssignmentId,
              clientAccountId = _tmpClientAccountId, trainerAccountId = _tmpTrainerAccountId,
              programVersionId = _tmpProgramVersionId, programTitleSnapshot =
              _tmpProgramTitleSnapshot, programVersionNumber = _tmpProgramVersionNumber,
              startedAtEpochMillis = _tmpStartedAtEpochMillis, completedAtEpochMillis =
              _tmpCompletedAtEpochMillis, status = _tmpStatus, restTimerEndsAtEpochMillis =
              _tmpRestTimerEndsAtEpochMillis, restDurationSeconds = _tmpRestDurationSeconds,
              effortRating = _tmpEffortRating, trainerFeedback = _tmpTrainerFeedback,
              cancelledAtEpochMillis = _tmpCancelledAtEpochMillis, editedAtEpochMillis =
              _tmpEditedAtEpochMillis, editedByAccountId = _tmpEditedByAccountId, serverRevision =
              _tmpServerRevision, localRevision = _tmpLocalRevision, syncedLocalRevision =
              _tmpSyncedLocalRevision, syncStatus = _tmpSyncStatus,
              syncConflictServerCopyJson = _tmpSyncConflictServerCopyJson, syncErrorMessage =
              _tmpSyncErrorMessage)
          val _tmpExercisesCollection: MutableList<WorkoutSessionExerciseWithSets>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          _tmpExercisesCollection = _collectionexercises.getValue(_key_1)
          _result = WorkoutSessionWithExercises(session = _tmpSession,
              exercises = _tmpExercisesCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingWorkoutSessionIds(clientAccountId: String, limit: Int): List<String> {
    val _sql: String = "SELECT id FROM workout_sessions WHERE clientAccountId = ? AND syncStatus = 'PENDING' AND localRevision > syncedLocalRevision ORDER BY startedAtEpochMillis LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingWorkoutSessionIds(clientAccountId: String): List<String> {
    val _sql: String =
        "SELECT id FROM workout_sessions WHERE clientAccountId = ? AND syncStatus = 'PENDING' AND localRevision > syncedLocalRevision ORDER BY startedAtEpochMillis"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun exportLocalWorkoutSessionIds(clientAccountId: String, limit: Int): List<String> {
    val _sql: String = "SELECT id FROM workout_sessions WHERE clientAccountId = ? AND (localRevision > syncedLocalRevision OR status = 'IN_PROGRESS') ORDER BY startedAtEpochMillis LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun sessionForRestTimer(sessionId: String): WorkoutSessionEntity? {
    val _sql: String = "SELECT * FROM workout_sessions WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfProgramTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "programTitleSnapshot")
        val _columnIndexOfProgramVersionNumber: Int = getColumnIndexOrThrow(_stmt, "programVersionNumber")
        val _columnIndexOfStartedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRestTimerEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "restTimerEndsAtEpochMillis")
        val _columnIndexOfRestDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfTrainerFeedback: Int = getColumnIndexOrThrow(_stmt, "trainerFeedback")
        val _columnIndexOfCancelledAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtEpochMillis")
        val _columnIndexOfEditedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "editedAtEpochMillis")
        val _columnIndexOfEditedByAccountId: Int = getColumnIndexOrThrow(_stmt, "editedByAccountId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSyncConflictServerCopyJson: Int = getColumnIndexOrThrow(_stmt, "syncConflictServerCopyJson")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: WorkoutSessionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAssignmentId: String
          _tmpAssignmentId = _stmt.getText(_columnIndexOfAssignmentId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpProgramTitleSnapshot: String
          _tmpProgramTitleSnapshot = _stmt.getText(_columnIndexOfProgramTitleSnapshot)
          val _tmpProgramVersionNumber: Int
          _tmpProgramVersionNumber = _stmt.getLong(_columnIndexOfProgramVersionNumber).toInt()
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAtEpochMillis)
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRestTimerEndsAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfRestTimerEndsAtEpochMillis)) {
            _tmpRestTimerEndsAtEpochMillis = null
          } else {
            _tmpRestTimerEndsAtEpochMillis = _stmt.getLong(_columnIndexOfRestTimerEndsAtEpochMillis)
          }
          val _tmpRestDurationSeconds: Int
          _tmpRestDurationSeconds = _stmt.getLong(_columnIndexOfRestDurationSeconds).toInt()
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpTrainerFeedback: String?
          if (_stmt.isNull(_columnIndexOfTrainerFeedback)) {
            _tmpTrainerFeedback = null
          } else {
            _tmpTrainerFeedback = _stmt.getText(_columnIndexOfTrainerFeedback)
          }
          val _tmpCancelledAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtEpochMillis)) {
            _tmpCancelledAtEpochMillis = null
          } else {
            _tmpCancelledAtEpochMillis = _stmt.getLong(_columnIndexOfCancelledAtEpochMillis)
          }
          val _tmpEditedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpochMillis)) {
            _tmpEditedAtEpochMillis = null
          } else {
            _tmpEditedAtEpochMillis = _stmt.getLong(_columnIndexOfEditedAtEpochMillis)
          }
          val _tmpEditedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfEditedByAccountId)) {
            _tmpEditedByAccountId = null
          } else {
            _tmpEditedByAccountId = _stmt.getText(_columnIndexOfEditedByAccountId)
          }
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncConflictServerCopyJson: String?
          if (_stmt.isNull(_columnIndexOfSyncConflictServerCopyJson)) {
            _tmpSyncConflictServerCopyJson = null
          } else {
            _tmpSyncConflictServerCopyJson = _stmt.getText(_columnIndexOfSyncConflictServerCopyJson)
          }
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _result = WorkoutSessionEntity(id = _tmpId, assignmentId = _tmpAssignmentId,
              clientAccountId = _tmpClientAccountId, trainerAccountId = _tmpTrainerAccountId,
              programVersionId = _tmpProgramVersionId, programTitleSnapshot =
              _tmpProgramTitleSnapshot, programVersionNumber = _tmpProgramVersionNumber,
              startedAtEpochMillis = _tmpStartedAtEpochMillis, completedAtEpochMillis =
              _tmpCompletedAtEpochMillis, status = _tmpStatus, restTimerEndsAtEpochMillis =
              _tmpRestTimerEndsAtEpochMillis, restDurationSeconds = _tmpRestDurationSeconds,
              effortRating = _tmpEffortRating, trainerFeedback = _tmpTrainerFeedback,
              cancelledAtEpochMillis = _tmpCancelledAtEpochMillis, editedAtEpochMillis =
              _tmpEditedAtEpochMillis, editedByAccountId = _tmpEditedByAccountId, serverRevision =
              _tmpServerRevision, localRevision = _tmpLocalRevision, syncedLocalRevision =
              _tmpSyncedLocalRevision, syncStatus = _tmpSyncStatus,
              syncConflictServerCopyJson = _tmpSyncConflictServerCopyJson, syncErrorMessage =
              _tmpSyncErrorMessage)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun setById(setId: String): WorkoutSetEntity? {
    val _sql: String = "SELECT * FROM workout_sets WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, setId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionExerciseId: Int = getColumnIndexOrThrow(_stmt, "sessionExerciseId")
        val _columnIndexOfSetNumber: Int = getColumnIndexOrThrow(_stmt, "setNumber")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfRepetitions: Int = getColumnIndexOrThrow(_stmt, "repetitions")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfDistanceMeters: Int = getColumnIndexOrThrow(_stmt, "distanceMeters")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _result: WorkoutSetEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSessionExerciseId: String
          _tmpSessionExerciseId = _stmt.getText(_columnIndexOfSessionExerciseId)
          val _tmpSetNumber: Int
          _tmpSetNumber = _stmt.getLong(_columnIndexOfSetNumber).toInt()
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpRepetitions: Int?
          if (_stmt.isNull(_columnIndexOfRepetitions)) {
            _tmpRepetitions = null
          } else {
            _tmpRepetitions = _stmt.getLong(_columnIndexOfRepetitions).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpDistanceMeters: Double?
          if (_stmt.isNull(_columnIndexOfDistanceMeters)) {
            _tmpDistanceMeters = null
          } else {
            _tmpDistanceMeters = _stmt.getDouble(_columnIndexOfDistanceMeters)
          }
          val _tmpIsWarmup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp != 0
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          _result = WorkoutSetEntity(id = _tmpId, sessionExerciseId = _tmpSessionExerciseId,
              setNumber = _tmpSetNumber, weightKg = _tmpWeightKg, repetitions = _tmpRepetitions,
              durationSeconds = _tmpDurationSeconds, distanceMeters = _tmpDistanceMeters,
              isWarmup = _tmpIsWarmup, effortRating = _tmpEffortRating, note = _tmpNote,
              completedAtEpochMillis = _tmpCompletedAtEpochMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeSession(sessionId: String, clientAccountId: String): Flow<WorkoutSessionWithExercises?> {
    val _sql: String =
        "SELECT * FROM workout_sessions WHERE id = ? AND clientAccountId = ? LIMIT 1"
    return createFlow(__db, true, arrayOf("workout_sets", "workout_session_exercises",
        "workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        _argIndex = 2
        _stmt.bindText(_argIndex, clientAccountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfProgramTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "programTitleSnapshot")
        val _columnIndexOfProgramVersionNumber: Int = getColumnIndexOrThrow(_stmt, "programVersionNumber")
        val _columnIndexOfStartedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRestTimerEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "restTimerEndsAtEpochMillis")
        val _columnIndexOfRestDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfTrainerFeedback: Int = getColumnIndexOrThrow(_stmt, "trainerFeedback")
        val _columnIndexOfCancelledAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtEpochMillis")
        val _columnIndexOfEditedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "editedAtEpochMillis")
        val _columnIndexOfEditedByAccountId: Int = getColumnIndexOrThrow(_stmt, "editedByAccountId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSyncConflictServerCopyJson: Int = getColumnIndexOrThrow(_stmt, "syncConflictServerCopyJson")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _collectionexercises: ArrayMap<String, MutableList<WorkoutSessionExerciseWithSets>> = ArrayMap()
        while (_stmt.step()) {
          val _key: String
          _key = _stmt.getText(_columnIndexOfId)
          if (!_collectionexercises.containsKey(_key)) {
            _collectionexercises.put(_key, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipworkoutSessionExercisesAsruZenreroAppDataLocalWorkoutSessionExerciseWithSets(_connection,
            _collectionexercises)
        val _result: WorkoutSessionWithExercises?
        if (_stmt.step()) {
          val _tmpSession: WorkoutSessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAssignmentId: String
          _tmpAssignmentId = _stmt.getText(_columnIndexOfAssignmentId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpProgramTitleSnapshot: String
          _tmpProgramTitleSnapshot = _stmt.getText(_columnIndexOfProgramTitleSnapshot)
          val _tmpProgramVersionNumber: Int
          _tmpProgramVersionNumber = _stmt.getLong(_columnIndexOfProgramVersionNumber).toInt()
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAtEpochMillis)
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRestTimerEndsAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfRestTimerEndsAtEpochMillis)) {
            _tmpRestTimerEndsAtEpochMillis = null
          } else {
            _tmpRestTimerEndsAtEpochMillis = _stmt.getLong(_columnIndexOfRestTimerEndsAtEpochMillis)
          }
          val _tmpRestDurationSeconds: Int
          _tmpRestDurationSeconds = _stmt.getLong(_columnIndexOfRestDurationSeconds).toInt()
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpTrainerFeedback: String?
          if (_stmt.isNull(_columnIndexOfTrainerFeedback)) {
            _tmpTrainerFeedback = null
          } else {
            _tmpTrainerFeedback = _stmt.getText(_columnIndexOfTrainerFeedback)
          }
          val _tmpCancelledAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtEpochMillis)) {
            _tmpCancelledAtEpochMillis = null
          } else {
            _tmpCancelledAtEpochMillis = _stmt.getLong(_columnIndexOfCancelledAtEpochMillis)
          }
          val _tmpEditedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpochMillis)) {
            _tmpEditedAtEpochMillis = null
          } else {
            _tmpEditedAtEpochMillis = _stmt.getLong(_columnIndexOfEditedAtEpochMillis)
          }
          val _tmpEditedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfEditedByAccountId)) {
            _tmpEditedByAccountId = null
          } else {
            _tmpEditedByAccountId = _stmt.getText(_columnIndexOfEditedByAccountId)
          }
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncConflictServerCopyJson: String?
          if (_stmt.isNull(_columnIndexOfSyncConflictServerCopyJson)) {
            _tmpSyncConflictServerCopyJson = null
          } else {
            _tmpSyncConflictServerCopyJson = _stmt.getText(_columnIndexOfSyncConflictServerCopyJson)
          }
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _tmpSession = WorkoutSessionEntity(id = _tmpId, assignmentId = _tmpAssignmentId,
              clientAccountId = _tmpClientAccountId, trainerAccountId = _tmpTrainerAccountId,
              programVersionId = _tmpProgramVersionId, programTitleSnapshot =
              _tmpProgramTitleSnapshot, programVersionNumber = _tmpProgramVersionNumber,
              startedAtEpochMillis = _tmpStartedAtEpochMillis, completedAtEpochMillis =
              _tmpCompletedAtEpochMillis, status = _tmpStatus, restTimerEndsAtEpochMillis =
              _tmpRestTimerEndsAtEpochMillis, restDurationSeconds = _tmpRestDurationSeconds,
              effortRating = _tmpEffortRating, trainerFeedback = _tmpTrainerFeedback,
              cancelledAtEpochMillis = _tmpCancelledAtEpochMillis, editedAtEpochMillis =
              _tmpEditedAtEpochMillis, editedByAccountId = _tmpEditedByAccountId, serverRevision =
              _tmpServerRevision, localRevision = _tmpLocalRevision, syncedLocalRevision =
              _tmpSyncedLocalRevision, syncStatus = _tmpSyncStatus,
              syncConflictServerCopyJson = _tmpSyncConflictServerCopyJson, syncErrorMessage =
              _tmpSyncErrorMessage)
          val _tmpExercisesCollection: MutableList<WorkoutSessionExerciseWithSets>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          _tmpExercisesCollection = _collectionexercises.getValue(_key_1)
          _result = WorkoutSessionWithExercises(session = _tmpSession,
              exercises = _tmpExercisesCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeInProgressSessions(clientAccountId: String): Flow<List<WorkoutSessionEntity>> {
    val _sql: String =
        "SELECT * FROM workout_sessions WHERE clientAccountId = ? AND status = 'IN_PROGRESS' ORDER BY startedAtEpochMillis DESC"
    return createFlow(__db, false, arrayOf("workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfProgramTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "programTitleSnapshot")
        val _columnIndexOfProgramVersionNumber: Int = getColumnIndexOrThrow(_stmt, "programVersionNumber")
        val _columnIndexOfStartedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRestTimerEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "restTimerEndsAtEpochMillis")
        val _columnIndexOfRestDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfTrainerFeedback: Int = getColumnIndexOrThrow(_stmt, "trainerFeedback")
        val _columnIndexOfCancelledAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtEpochMillis")
        val _columnIndexOfEditedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "editedAtEpochMillis")
        val _columnIndexOfEditedByAccountId: Int = getColumnIndexOrThrow(_stmt, "editedByAccountId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSyncConflictServerCopyJson: Int = getColumnIndexOrThrow(_stmt, "syncConflictServerCopyJson")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: MutableList<WorkoutSessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutSessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAssignmentId: String
          _tmpAssignmentId = _stmt.getText(_columnIndexOfAssignmentId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpProgramTitleSnapshot: String
          _tmpProgramTitleSnapshot = _stmt.getText(_columnIndexOfProgramTitleSnapshot)
          val _tmpProgramVersionNumber: Int
          _tmpProgramVersionNumber = _stmt.getLong(_columnIndexOfProgramVersionNumber).toInt()
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAtEpochMillis)
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRestTimerEndsAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfRestTimerEndsAtEpochMillis)) {
            _tmpRestTimerEndsAtEpochMillis = null
          } else {
            _tmpRestTimerEndsAtEpochMillis = _stmt.getLong(_columnIndexOfRestTimerEndsAtEpochMillis)
          }
          val _tmpRestDurationSeconds: Int
          _tmpRestDurationSeconds = _stmt.getLong(_columnIndexOfRestDurationSeconds).toInt()
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpTrainerFeedback: String?
          if (_stmt.isNull(_columnIndexOfTrainerFeedback)) {
            _tmpTrainerFeedback = null
          } else {
            _tmpTrainerFeedback = _stmt.getText(_columnIndexOfTrainerFeedback)
          }
          val _tmpCancelledAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtEpochMillis)) {
            _tmpCancelledAtEpochMillis = null
          } else {
            _tmpCancelledAtEpochMillis = _stmt.getLong(_columnIndexOfCancelledAtEpochMillis)
          }
          val _tmpEditedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpochMillis)) {
            _tmpEditedAtEpochMillis = null
          } else {
            _tmpEditedAtEpochMillis = _stmt.getLong(_columnIndexOfEditedAtEpochMillis)
          }
          val _tmpEditedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfEditedByAccountId)) {
            _tmpEditedByAccountId = null
          } else {
            _tmpEditedByAccountId = _stmt.getText(_columnIndexOfEditedByAccountId)
          }
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncConflictServerCopyJson: String?
          if (_stmt.isNull(_columnIndexOfSyncConflictServerCopyJson)) {
            _tmpSyncConflictServerCopyJson = null
          } else {
            _tmpSyncConflictServerCopyJson = _stmt.getText(_columnIndexOfSyncConflictServerCopyJson)
          }
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _item = WorkoutSessionEntity(id = _tmpId, assignmentId = _tmpAssignmentId,
              clientAccountId = _tmpClientAccountId, trainerAccountId = _tmpTrainerAccountId,
              programVersionId = _tmpProgramVersionId, programTitleSnapshot =
              _tmpProgramTitleSnapshot, programVersionNumber = _tmpProgramVersionNumber,
              startedAtEpochMillis = _tmpStartedAtEpochMillis, completedAtEpochMillis =
              _tmpCompletedAtEpochMillis, status = _tmpStatus, restTimerEndsAtEpochMillis =
              _tmpRestTimerEndsAtEpochMillis, restDurationSeconds = _tmpRestDurationSeconds,
              effortRating = _tmpEffortRating, trainerFeedback = _tmpTrainerFeedback,
              cancelledAtEpochMillis = _tmpCancelledAtEpochMillis, editedAtEpochMillis =
              _tmpEditedAtEpochMillis, editedByAccountId = _tmpEditedByAccountId, serverRevision =
              _tmpServerRevision, localRevision = _tmpLocalRevision, syncedLocalRevision =
              _tmpSyncedLocalRevision, syncStatus = _tmpSyncStatus,
              syncConflictServerCopyJson = _tmpSyncConflictServerCopyJson, syncErrorMessage =
              _tmpSyncErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeWorkoutHistory(clientAccountId: String): Flow<List<WorkoutSessionEntity>> {
    val _sql: String =
        "SELECT * FROM workout_sessions WHERE clientAccountId = ? ORDER BY startedAtEpochMillis DESC"
    return createFlow(__db, false, arrayOf("workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfProgramTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "programTitleSnapshot")
        val _columnIndexOfProgramVersionNumber: Int = getColumnIndexOrThrow(_stmt, "programVersionNumber")
        val _columnIndexOfStartedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRestTimerEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "restTimerEndsAtEpochMillis")
        val _columnIndexOfRestDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfTrainerFeedback: Int = getColumnIndexOrThrow(_stmt, "trainerFeedback")
        val _columnIndexOfCancelledAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtEpochMillis")
        val _columnIndexOfEditedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "editedAtEpochMillis")
        val _columnIndexOfEditedByAccountId: Int = getColumnIndexOrThrow(_stmt, "editedByAccountId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSyncConflictServerCopyJson: Int = getColumnIndexOrThrow(_stmt, "syncConflictServerCopyJson")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: MutableList<WorkoutSessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutSessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAssignmentId: String
          _tmpAssignmentId = _stmt.getText(_columnIndexOfAssignmentId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpProgramTitleSnapshot: String
          _tmpProgramTitleSnapshot = _stmt.getText(_columnIndexOfProgramTitleSnapshot)
          val _tmpProgramVersionNumber: Int
          _tmpProgramVersionNumber = _stmt.getLong(_columnIndexOfProgramVersionNumber).toInt()
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAtEpochMillis)
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRestTimerEndsAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfRestTimerEndsAtEpochMillis)) {
            _tmpRestTimerEndsAtEpochMillis = null
          } else {
            _tmpRestTimerEndsAtEpochMillis = _stmt.getLong(_columnIndexOfRestTimerEndsAtEpochMillis)
          }
          val _tmpRestDurationSeconds: Int
          _tmpRestDurationSeconds = _stmt.getLong(_columnIndexOfRestDurationSeconds).toInt()
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpTrainerFeedback: String?
          if (_stmt.isNull(_columnIndexOfTrainerFeedback)) {
            _tmpTrainerFeedback = null
          } else {
            _tmpTrainerFeedback = _stmt.getText(_columnIndexOfTrainerFeedback)
          }
          val _tmpCancelledAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtEpochMillis)) {
            _tmpCancelledAtEpochMillis = null
          } else {
            _tmpCancelledAtEpochMillis = _stmt.getLong(_columnIndexOfCancelledAtEpochMillis)
          }
          val _tmpEditedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpochMillis)) {
            _tmpEditedAtEpochMillis = null
          } else {
            _tmpEditedAtEpochMillis = _stmt.getLong(_columnIndexOfEditedAtEpochMillis)
          }
          val _tmpEditedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfEditedByAccountId)) {
            _tmpEditedByAccountId = null
          } else {
            _tmpEditedByAccountId = _stmt.getText(_columnIndexOfEditedByAccountId)
          }
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncConflictServerCopyJson: String?
          if (_stmt.isNull(_columnIndexOfSyncConflictServerCopyJson)) {
            _tmpSyncConflictServerCopyJson = null
          } else {
            _tmpSyncConflictServerCopyJson = _stmt.getText(_columnIndexOfSyncConflictServerCopyJson)
          }
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _item = WorkoutSessionEntity(id = _tmpId, assignmentId = _tmpAssignmentId,
              clientAccountId = _tmpClientAccountId, trainerAccountId = _tmpTrainerAccountId,
              programVersionId = _tmpProgramVersionId, programTitleSnapshot =
              _tmpProgramTitleSnapshot, programVersionNumber = _tmpProgramVersionNumber,
              startedAtEpochMillis = _tmpStartedAtEpochMillis, completedAtEpochMillis =
              _tmpCompletedAtEpochMillis, status = _tmpStatus, restTimerEndsAtEpochMillis =
              _tmpRestTimerEndsAtEpochMillis, restDurationSeconds = _tmpRestDurationSeconds,
              effortRating = _tmpEffortRating, trainerFeedback = _tmpTrainerFeedback,
              cancelledAtEpochMillis = _tmpCancelledAtEpochMillis, editedAtEpochMillis =
              _tmpEditedAtEpochMillis, editedByAccountId = _tmpEditedByAccountId, serverRevision =
              _tmpServerRevision, localRevision = _tmpLocalRevision, syncedLocalRevision =
              _tmpSyncedLocalRevision, syncStatus = _tmpSyncStatus,
              syncConflictServerCopyJson = _tmpSyncConflictServerCopyJson, syncErrorMessage =
              _tmpSyncErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCompletedWorkoutDetails(clientAccountId: String): Flow<List<WorkoutSessionWithExercises>> {
    val _sql: String =
        "SELECT * FROM workout_sessions WHERE clientAccountId = ? AND status = 'COMPLETED' ORDER BY completedAtEpochMillis DESC"
    return createFlow(__db, true, arrayOf("workout_sets", "workout_session_exercises",
        "workout_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(_stmt, "trainerAccountId")
        val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(_stmt, "programVersionId")
        val _columnIndexOfProgramTitleSnapshot: Int = getColumnIndexOrThrow(_stmt, "programTitleSnapshot")
        val _columnIndexOfProgramVersionNumber: Int = getColumnIndexOrThrow(_stmt, "programVersionNumber")
        val _columnIndexOfStartedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRestTimerEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "restTimerEndsAtEpochMillis")
        val _columnIndexOfRestDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfTrainerFeedback: Int = getColumnIndexOrThrow(_stmt, "trainerFeedback")
        val _columnIndexOfCancelledAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtEpochMillis")
        val _columnIndexOfEditedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "editedAtEpochMillis")
        val _columnIndexOfEditedByAccountId: Int = getColumnIndexOrThrow(_stmt, "editedByAccountId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSyncConflictServerCopyJson: Int = getColumnIndexOrThrow(_stmt, "syncConflictServerCopyJson")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _collectionexercises: ArrayMap<String, MutableList<WorkoutSessionExerciseWithSets>> = ArrayMap()
        while (_stmt.step()) {
          val _key: String
          _key = _stmt.getText(_columnIndexOfId)
          if (!_collectionexercises.containsKey(_key)) {
            _collectionexercises.put(_key, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipworkoutSessionExercisesAsruZenreroAppDataLocalWorkoutSessionExerciseWithSets(_connection,
            _collectionexercises)
        val _result: MutableList<WorkoutSessionWithExercises> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutSessionWithExercises
          val _tmpSession: WorkoutSessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAssignmentId: String
          _tmpAssignmentId = _stmt.getText(_columnIndexOfAssignmentId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpTrainerAccountId: String
          _tmpTrainerAccountId = _stmt.getText(_columnIndexOfTrainerAccountId)
          val _tmpProgramVersionId: String
          _tmpProgramVersionId = _stmt.getText(_columnIndexOfProgramVersionId)
          val _tmpProgramTitleSnapshot: String
          _tmpProgramTitleSnapshot = _stmt.getText(_columnIndexOfProgramTitleSnapshot)
          val _tmpProgramVersionNumber: Int
          _tmpProgramVersionNumber = _stmt.getLong(_columnIndexOfProgramVersionNumber).toInt()
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAtEpochMillis)
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRestTimerEndsAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfRestTimerEndsAtEpochMillis)) {
            _tmpRestTimerEndsAtEpochMillis = null
          } else {
            _tmpRestTimerEndsAtEpochMillis = _stmt.getLong(_columnIndexOfRestTimerEndsAtEpochMillis)
          }
          val _tmpRestDurationSeconds: Int
          _tmpRestDurationSeconds = _stmt.getLong(_columnIndexOfRestDurationSeconds).toInt()
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpTrainerFeedback: String?
          if (_stmt.isNull(_columnIndexOfTrainerFeedback)) {
            _tmpTrainerFeedback = null
          } else {
            _tmpTrainerFeedback = _stmt.getText(_columnIndexOfTrainerFeedback)
          }
          val _tmpCancelledAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtEpochMillis)) {
            _tmpCancelledAtEpochMillis = null
          } else {
            _tmpCancelledAtEpochMillis = _stmt.getLong(_columnIndexOfCancelledAtEpochMillis)
          }
          val _tmpEditedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfEditedAtEpochMillis)) {
            _tmpEditedAtEpochMillis = null
          } else {
            _tmpEditedAtEpochMillis = _stmt.getLong(_columnIndexOfEditedAtEpochMillis)
          }
          val _tmpEditedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfEditedByAccountId)) {
            _tmpEditedByAccountId = null
          } else {
            _tmpEditedByAccountId = _stmt.getText(_columnIndexOfEditedByAccountId)
          }
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpSyncConflictServerCopyJson: String?
          if (_stmt.isNull(_columnIndexOfSyncConflictServerCopyJson)) {
            _tmpSyncConflictServerCopyJson = null
          } else {
            _tmpSyncConflictServerCopyJson = _stmt.getText(_columnIndexOfSyncConflictServerCopyJson)
          }
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _tmpSession = WorkoutSessionEntity(id = _tmpId, assignmentId = _tmpAssignmentId,
              clientAccountId = _tmpClientAccountId, trainerAccountId = _tmpTrainerAccountId,
              programVersionId = _tmpProgramVersionId, programTitleSnapshot =
              _tmpProgramTitleSnapshot, programVersionNumber = _tmpProgramVersionNumber,
              startedAtEpochMillis = _tmpStartedAtEpochMillis, completedAtEpochMillis =
              _tmpCompletedAtEpochMillis, status = _tmpStatus, restTimerEndsAtEpochMillis =
              _tmpRestTimerEndsAtEpochMillis, restDurationSeconds = _tmpRestDurationSeconds,
              effortRating = _tmpEffortRating, trainerFeedback = _tmpTrainerFeedback,
              cancelledAtEpochMillis = _tmpCancelledAtEpochMillis, editedAtEpochMillis =
              _tmpEditedAtEpochMillis, editedByAccountId = _tmpEditedByAccountId, serverRevision =
              _tmpServerRevision, localRevision = _tmpLocalRevision, syncedLocalRevision =
              _tmpSyncedLocalRevision, syncStatus = _tmpSyncStatus,
              syncConflictServerCopyJson = _tmpSyncConflictServerCopyJson, syncErrorMessage =
              _tmpSyncErrorMessage)
          val _tmpExercisesCollection: MutableList<WorkoutSessionExerciseWithSets>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          _tmpExercisesCollection = _collectionexercises.getValue(_key_1)
          _item = WorkoutSessionWithExercises(session = _tmpSession,
              exercises = _tmpExercisesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun sessionExerciseById(sessionExerciseId: String):
      WorkoutSessionExerciseEntity? {
    val _sql: String = "SELECT * FROM workout_session_exercises WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionExerciseId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfSourceExerciseId: Int = getColumnIndexOrThrow(_stmt, "sourceExerciseId")
        val _columnIndexOfCatalogExerciseId: Int = getColumnIndexOrThrow(_stmt, "catalogExerciseId")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "nameSnapshot")
        val _columnIndexOfTargetSets: Int = getColumnIndexOrThrow(_stmt, "targetSets")
        val _columnIndexOfRepsMin: Int = getColumnIndexOrThrow(_stmt, "repsMin")
        val _columnIndexOfRepsMax: Int = getColumnIndexOrThrow(_stmt, "repsMax")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfDistanceMeters: Int = getColumnIndexOrThrow(_stmt, "distanceMeters")
        val _columnIndexOfTargetWeightKg: Int = getColumnIndexOrThrow(_stmt, "targetWeightKg")
        val _columnIndexOfRestSeconds: Int = getColumnIndexOrThrow(_stmt, "restSeconds")
        val _columnIndexOfWarmupSetCount: Int = getColumnIndexOrThrow(_stmt, "warmupSetCount")
        val _columnIndexOfSupersetGroupId: Int = getColumnIndexOrThrow(_stmt, "supersetGroupId")
        val _result: WorkoutSessionExerciseEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
          val _tmpSourceExerciseId: String
          _tmpSourceExerciseId = _stmt.getText(_columnIndexOfSourceExerciseId)
          val _tmpCatalogExerciseId: String?
          if (_stmt.isNull(_columnIndexOfCatalogExerciseId)) {
            _tmpCatalogExerciseId = null
          } else {
            _tmpCatalogExerciseId = _stmt.getText(_columnIndexOfCatalogExerciseId)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpNameSnapshot: String
          _tmpNameSnapshot = _stmt.getText(_columnIndexOfNameSnapshot)
          val _tmpTargetSets: Int
          _tmpTargetSets = _stmt.getLong(_columnIndexOfTargetSets).toInt()
          val _tmpRepsMin: Int?
          if (_stmt.isNull(_columnIndexOfRepsMin)) {
            _tmpRepsMin = null
          } else {
            _tmpRepsMin = _stmt.getLong(_columnIndexOfRepsMin).toInt()
          }
          val _tmpRepsMax: Int?
          if (_stmt.isNull(_columnIndexOfRepsMax)) {
            _tmpRepsMax = null
          } else {
            _tmpRepsMax = _stmt.getLong(_columnIndexOfRepsMax).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpDistanceMeters: Int?
          if (_stmt.isNull(_columnIndexOfDistanceMeters)) {
            _tmpDistanceMeters = null
          } else {
            _tmpDistanceMeters = _stmt.getLong(_columnIndexOfDistanceMeters).toInt()
          }
          val _tmpTargetWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfTargetWeightKg)) {
            _tmpTargetWeightKg = null
          } else {
            _tmpTargetWeightKg = _stmt.getDouble(_columnIndexOfTargetWeightKg)
          }
          val _tmpRestSeconds: Int?
          if (_stmt.isNull(_columnIndexOfRestSeconds)) {
            _tmpRestSeconds = null
          } else {
            _tmpRestSeconds = _stmt.getLong(_columnIndexOfRestSeconds).toInt()
          }
          val _tmpWarmupSetCount: Int
          _tmpWarmupSetCount = _stmt.getLong(_columnIndexOfWarmupSetCount).toInt()
          val _tmpSupersetGroupId: String?
          if (_stmt.isNull(_columnIndexOfSupersetGroupId)) {
            _tmpSupersetGroupId = null
          } else {
            _tmpSupersetGroupId = _stmt.getText(_columnIndexOfSupersetGroupId)
          }
          _result = WorkoutSessionExerciseEntity(id = _tmpId, sessionId = _tmpSessionId,
              sourceExerciseId = _tmpSourceExerciseId, catalogExerciseId = _tmpCatalogExerciseId,
              sortOrder = _tmpSortOrder, nameSnapshot = _tmpNameSnapshot, targetSets = _tmpTargetSets,
              repsMin = _tmpRepsMin, repsMax = _tmpRepsMax, durationSeconds = _tmpDurationSeconds,
              distanceMeters = _tmpDistanceMeters, targetWeightKg = _tmpTargetWeightKg,
              restSeconds = _tmpRestSeconds, warmupSetCount = _tmpWarmupSetCount,
              supersetGroupId = _tmpSupersetGroupId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun sessionIdForExercise(sessionExerciseId: String): String? {
    val _sql: String =
        "SELECT sessionId FROM workout_session_exercises WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionExerciseId)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setsForExercise(sessionExerciseId: String): List<WorkoutSetEntity> {
    val _sql: String = "SELECT * FROM workout_sets WHERE sessionExerciseId = ? ORDER BY setNumber"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionExerciseId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionExerciseId: Int = getColumnIndexOrThrow(_stmt, "sessionExerciseId")
        val _columnIndexOfSetNumber: Int = getColumnIndexOrThrow(_stmt, "setNumber")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfRepetitions: Int = getColumnIndexOrThrow(_stmt, "repetitions")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfDistanceMeters: Int = getColumnIndexOrThrow(_stmt, "distanceMeters")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _columnIndexOfEffortRating: Int = getColumnIndexOrThrow(_stmt, "effortRating")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCompletedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtEpochMillis")
        val _result: MutableList<WorkoutSetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutSetEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSessionExerciseId: String
          _tmpSessionExerciseId = _stmt.getText(_columnIndexOfSessionExerciseId)
          val _tmpSetNumber: Int
          _tmpSetNumber = _stmt.getLong(_columnIndexOfSetNumber).toInt()
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpRepetitions: Int?
          if (_stmt.isNull(_columnIndexOfRepetitions)) {
            _tmpRepetitions = null
          } else {
            _tmpRepetitions = _stmt.getLong(_columnIndexOfRepetitions).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpDistanceMeters: Double?
          if (_stmt.isNull(_columnIndexOfDistanceMeters)) {
            _tmpDistanceMeters = null
          } else {
            _tmpDistanceMeters = _stmt.getDouble(_columnIndexOfDistanceMeters)
          }
          val _tmpIsWarmup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp != 0
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          _item = WorkoutSetEntity(id = _tmpId, sessionExerciseId = _tmpSessionExerciseId,
              setNumber = _tmpSetNumber, weightKg = _tmpWeightKg, repetitions = _tmpRepetitions,
              durationSeconds = _tmpDurationSeconds, distanceMeters = _tmpDistanceMeters,
              isWarmup = _tmpIsWarmup, effortRating = _tmpEffortRating, note = _tmpNote,
              completedAtEpochMillis = _tmpCompletedAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun previousExerciseOccurrence(
    clientAccountId: String,
    currentSessionId: String,
    currentStartedAtEpochMillis: Long,
    sourceExerciseId: String,
    catalogExerciseId: String?,
    exerciseName: String,
  ): PreviousExerciseOccurrence? {
    val _sql: String = "SELECT exercise.id AS sessionExerciseId, session.startedAtEpochMillis AS startedAtEpochMillis\n" +
            "            FROM workout_sessions AS session\n" +
            "            INNER JOIN workout_session_exercises AS exercise ON exercise.sessionId = session.id\n" +
            "            WHERE session.clientAccountId = ?\n" +
            "              AND session.status = 'COMPLETED'\n" +
            "              AND session.completedAtEpochMillis IS NOT NULL\n" +
            "              AND session.completedAtEpochMillis <= ?\n" +
            "              AND session.id != ?\n" +
            "              AND (\n" +
            "                  exercise.sourceExerciseId = ?\n" +
            "                  OR (? IS NOT NULL AND exercise.catalogExerciseId = ?)\n" +
            "                  OR (\n" +
            "                      ? IS NULL\n" +
            "                      AND exercise.catalogExerciseId IS NULL\n" +
            "                      AND LOWER(TRIM(exercise.nameSnapshot)) = LOWER(TRIM(?))\n" +
            "                  )\n" +
            "              )\n" +
            "            ORDER BY session.completedAtEpochMillis DESC, session.startedAtEpochMillis DESC\n" +
            "            LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, currentStartedAtEpochMillis)
        _argIndex = 3
        _stmt.bindText(_argIndex, currentSessionId)
        _argIndex = 4
        _stmt.bindText(_argIndex, sourceExerciseId)
        _argIndex = 5
        if (catalogExerciseId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, catalogExerciseId)
        }
        _argIndex = 6
        if (catalogExerciseId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, catalogExerciseId)
        }
        _argIndex = 7
        if (catalogExerciseId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, catalogExerciseId)
        }
        _argIndex = 8
        _stmt.bindText(_argIndex, exerciseName)
        val _result: PreviousExerciseOccurrence?
        if (_stmt.step()) {
          val _tmpSessionExerciseId: String
          _tmpSessionExerciseId = _stmt.getText(0)
          val _tmpStartedAtEpochMillis: Long
          _tmpStartedAtEpochMillis = _stmt.getLong(1)
          _result = PreviousExerciseOccurrence(sessionExerciseId = _tmpSessionExerciseId,
              startedAtEpochMillis = _tmpStartedAtEpochMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun deleteSessionExercises(sessionId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM workout_session_exercises WHERE sessionId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, sessionId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  protected override suspend fun markWorkoutDirty(sessionId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String =
            "UPDATE workout_sessions SET localRevision = localRevision + 1, syncStatus = CASE WHEN syncStatus = 'CONFLICT' THEN 'CONFLICT' ELSE 'PENDING' END, syncErrorMessage = CASE WHEN syncStatus = 'CONFLICT' THEN syncErrorMessage ELSE NULL END WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, sessionId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  public override suspend fun markWorkoutSynced(
    sessionId: String,
    sentLocalRevision: Long,
    serverRevision: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String =
            "UPDATE workout_sessions SET serverRevision = ?, syncedLocalRevision = CASE WHEN localRevision = ? THEN ? ELSE syncedLocalRevision END, syncStatus = CASE WHEN localRevision = ? THEN 'SYNCED' ELSE 'PENDING' END, syncConflictServerCopyJson = CASE WHEN localRevision = ? THEN NULL ELSE syncConflictServerCopyJson END, syncErrorMessage = NULL WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, serverRevision.toLong())
          _argIndex = 2
          _stmt.bindLong(_argIndex, sentLocalRevision)
          _argIndex = 3
          _stmt.bindLong(_argIndex, sentLocalRevision)
          _argIndex = 4
          _stmt.bindLong(_argIndex, sentLocalRevision)
          _argIndex = 5
          _stmt.bindLong(_argIndex, sentLocalRevision)
          _argIndex = 6
          _stmt.bindText(_argIndex, sessionId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  public override suspend fun markWorkoutConflict(
    sessionId: String,
    serverRevision: Int,
    serverCopyJson: String?,
  ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String =
            "UPDATE workout_sessions SET syncStatus = 'CONFLICT', serverRevision = ?, syncConflictServerCopyJson = ?, syncErrorMessage = NULL WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, serverRevision.toLong())
          _argIndex = 2
          if (serverCopyJson == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, serverCopyJson)
          }
          _argIndex = 3
          _stmt.bindText(_argIndex, sessionId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  public override suspend fun markWorkoutSyncError(sessionId: String, message: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String =
            "UPDATE workout_sessions SET syncStatus = 'ERROR', syncErrorMessage = ? WHERE id = ? AND syncStatus != 'CONFLICT'"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, message)
          _argIndex = 2
          _stmt.bindText(_argIndex, sessionId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  protected override suspend fun updateRestTimer(
    sessionId: String,
    endsAt: Long?,
    durationSeconds: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String =
            "UPDATE workout_sessions SET restTimerEndsAtEpochMillis = ?, restDurationSeconds = ? WHERE id = ? AND status = 'IN_PROGRESS'"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          if (endsAt == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, endsAt)
          }
          _argIndex = 2
          _stmt.bindLong(_argIndex, durationSeconds.toLong())
          _argIndex = 3
          _stmt.bindText(_argIndex, sessionId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  private
      fun __fetchRelationshipworkoutSetsAsruZenreroAppDataLocalWorkoutSetEntity(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<WorkoutSetEntity>>) {
    val _mapKeySet: Set<String> = _map.keys
    if (_mapKeySet.isEmpty()) {
      return
    }
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipworkoutSetsAsruZenreroAppDataLocalWorkoutSetEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`sessionExerciseId`,`setNumber`,`weightKg`,`repetitions`,`durationSeconds`,`distanceMeters`,`isWarmup`,`effortRating`,`note`,`completedAtEpochMillis` FROM `workout_sets` WHERE `sessionExerciseId` IN (")
    val _inputSize: Int = _mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "sessionExerciseId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfSessionExerciseId: Int = 1
      val _columnIndexOfSetNumber: Int = 2
      val _columnIndexOfWeightKg: Int = 3
      val _columnIndexOfRepetitions: Int = 4
      val _columnIndexOfDurationSeconds: Int = 5
      val _columnIndexOfDistanceMeters: Int = 6
      val _columnIndexOfIsWarmup: Int = 7
      val _columnIndexOfEffortRating: Int = 8
      val _columnIndexOfNote: Int = 9
      val _columnIndexOfCompletedAtEpochMillis: Int = 10
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        val _tmpRelation: MutableList<WorkoutSetEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: WorkoutSetEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSessionExerciseId: String
          _tmpSessionExerciseId = _stmt.getText(_columnIndexOfSessionExerciseId)
          val _tmpSetNumber: Int
          _tmpSetNumber = _stmt.getLong(_columnIndexOfSetNumber).toInt()
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpRepetitions: Int?
          if (_stmt.isNull(_columnIndexOfRepetitions)) {
            _tmpRepetitions = null
          } else {
            _tmpRepetitions = _stmt.getLong(_columnIndexOfRepetitions).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpDistanceMeters: Double?
          if (_stmt.isNull(_columnIndexOfDistanceMeters)) {
            _tmpDistanceMeters = null
          } else {
            _tmpDistanceMeters = _stmt.getDouble(_columnIndexOfDistanceMeters)
          }
          val _tmpIsWarmup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp != 0
          val _tmpEffortRating: Int?
          if (_stmt.isNull(_columnIndexOfEffortRating)) {
            _tmpEffortRating = null
          } else {
            _tmpEffortRating = _stmt.getLong(_columnIndexOfEffortRating).toInt()
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpCompletedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtEpochMillis)) {
            _tmpCompletedAtEpochMillis = null
          } else {
            _tmpCompletedAtEpochMillis = _stmt.getLong(_columnIndexOfCompletedAtEpochMillis)
          }
          _item_1 = WorkoutSetEntity(id = _tmpId, sessionExerciseId = _tmpSessionExerciseId,
              setNumber = _tmpSetNumber, weightKg = _tmpWeightKg, repetitions = _tmpRepetitions,
              durationSeconds = _tmpDurationSeconds, distanceMeters = _tmpDistanceMeters,
              isWarmup = _tmpIsWarmup, effortRating = _tmpEffortRating, note = _tmpNote,
              completedAtEpochMillis = _tmpCompletedAtEpochMillis)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  private
      fun __fetchRelationshipworkoutSessionExercisesAsruZenreroAppDataLocalWorkoutSessionExerciseWithSets(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<WorkoutSessionExerciseWithSets>>) {
    val _mapKeySet: Set<String> = _map.keys
    if (_mapKeySet.isEmpty()) {
      return
    }
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipworkoutSessionExercisesAsruZenreroAppDataLocalWorkoutSessionExerciseWithSets(_connection,
            _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`sessionId`,`sourceExerciseId`,`catalogExerciseId`,`sortOrder`,`nameSnapshot`,`targetSets`,`repsMin`,`repsMax`,`durationSeconds`,`distanceMeters`,`targetWeightKg`,`restSeconds`,`warmupSetCount`,`supersetGroupId` FROM `workout_session_exercises` WHERE `sessionId` IN (")
    val _inputSize: Int = _mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "sessionId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfSessionId: Int = 1
      val _columnIndexOfSourceExerciseId: Int = 2
      val _columnIndexOfCatalogExerciseId: Int = 3
      val _columnIndexOfSortOrder: Int = 4
      val _columnIndexOfNameSnapshot: Int = 5
      val _columnIndexOfTargetSets: Int = 6
      val _columnIndexOfRepsMin: Int = 7
      val _columnIndexOfRepsMax: Int = 8
      val _columnIndexOfDurationSeconds: Int = 9
      val _columnIndexOfDistanceMeters: Int = 10
      val _columnIndexOfTargetWeightKg: Int = 11
      val _columnIndexOfRestSeconds: Int = 12
      val _columnIndexOfWarmupSetCount: Int = 13
      val _columnIndexOfSupersetGroupId: Int = 14
      val _collectionsets: ArrayMap<String, MutableList<WorkoutSetEntity>> = ArrayMap()
      while (_stmt.step()) {
        val _key: String
        _key = _stmt.getText(_columnIndexOfId)
        if (!_collectionsets.containsKey(_key)) {
          _collectionsets.put(_key, mutableListOf())
        }
      }
      _stmt.reset()
      __fetchRelationshipworkoutSetsAsruZenreroAppDataLocalWorkoutSetEntity(_connection,
          _collectionsets)
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        val _tmpRelation: MutableList<WorkoutSessionExerciseWithSets>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: WorkoutSessionExerciseWithSets
          val _tmpExerciseEntity: WorkoutSessionExerciseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
          val _tmpSourceExerciseId: String
          _tmpSourceExerciseId = _stmt.getText(_columnIndexOfSourceExerciseId)
          val _tmpCatalogExerciseId: String?
          if (_stmt.isNull(_columnIndexOfCatalogExerciseId)) {
            _tmpCatalogExerciseId = null
          } else {
            _tmpCatalogExerciseId = _stmt.getText(_columnIndexOfCatalogExerciseId)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpNameSnapshot: String
          _tmpNameSnapshot = _stmt.getText(_columnIndexOfNameSnapshot)
          val _tmpTargetSets: Int
          _tmpTargetSets = _stmt.getLong(_columnIndexOfTargetSets).toInt()
          val _tmpRepsMin: Int?
          if (_stmt.isNull(_columnIndexOfRepsMin)) {
            _tmpRepsMin = null
          } else {
            _tmpRepsMin = _stmt.getLong(_columnIndexOfRepsMin).toInt()
          }
          val _tmpRepsMax: Int?
          if (_stmt.isNull(_columnIndexOfRepsMax)) {
            _tmpRepsMax = null
          } else {
            _tmpRepsMax = _stmt.getLong(_columnIndexOfRepsMax).toInt()
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpDistanceMeters: Int?
          if (_stmt.isNull(_columnIndexOfDistanceMeters)) {
            _tmpDistanceMeters = null
          } else {
            _tmpDistanceMeters = _stmt.getLong(_columnIndexOfDistanceMeters).toInt()
          }
          val _tmpTargetWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfTargetWeightKg)) {
            _tmpTargetWeightKg = null
          } else {
            _tmpTargetWeightKg = _stmt.getDouble(_columnIndexOfTargetWeightKg)
          }
          val _tmpRestSeconds: Int?
          if (_stmt.isNull(_columnIndexOfRestSeconds)) {
            _tmpRestSeconds = null
          } else {
            _tmpRestSeconds = _stmt.getLong(_columnIndexOfRestSeconds).toInt()
          }
          val _tmpWarmupSetCount: Int
          _tmpWarmupSetCount = _stmt.getLong(_columnIndexOfWarmupSetCount).toInt()
          val _tmpSupersetGroupId: String?
          if (_stmt.isNull(_columnIndexOfSupersetGroupId)) {
            _tmpSupersetGroupId = null
          } else {
            _tmpSupersetGroupId = _stmt.getText(_columnIndexOfSupersetGroupId)
          }
          _tmpExerciseEntity = WorkoutSessionExerciseEntity(id = _tmpId, sessionId = _tmpSessionId,
              sourceExerciseId = _tmpSourceExerciseId, catalogExerciseId = _tmpCatalogExerciseId,
              sortOrder = _tmpSortOrder, nameSnapshot = _tmpNameSnapshot, targetSets = _tmpTargetSets,
              repsMin = _tmpRepsMin, repsMax = _tmpRepsMax, durationSeconds = _tmpDurationSeconds,
              distanceMeters = _tmpDistanceMeters, targetWeightKg = _tmpTargetWeightKg,
              restSeconds = _tmpRestSeconds, warmupSetCount = _tmpWarmupSetCount,
              supersetGroupId = _tmpSupersetGroupId)
          val _tmpSetsCollection: MutableList<WorkoutSetEntity>
          val _key_1: String
          _key_1 = _stmt.getText(_columnIndexOfId)
          _tmpSetsCollection = _collectionsets.getValue(_key_1)
          _item_1 = WorkoutSessionExerciseWithSets(exercise = _tmpExerciseEntity,
              sets = _tmpSetsCollection)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
