/*
 * Stores a client's workout sessions in the local Room database, lets the client edit them, and
 * tracks their sync state. A session is created from an assignment by copying its program
 * version's exercises and generating warm-up and working sets. Later changes to sets, feedback,
 * the rest timer and the status go through transactional methods. Each of these first loads the
 * session by id and client account and checks its status string. The create, set, feedback, finish
 * and cancel paths end with markWorkoutDirty, which bumps localRevision so the session shows up in
 * the pending queries. Sync code reads sessions with workoutSessionForSync and records the result
 * with markWorkoutSynced, markWorkoutSyncError or markWorkoutConflict, and a conflict is settled
 * by one of the two resolve methods.
 */
package ru.zenrero.app.data.local

import java.util.UUID

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto

@Dao
abstract class WorkoutSessionDao {
    /**
     * Sessions of every status, cancelled ones included, come newest start first. Room emits a new
     * list whenever workout_sessions changes.
     */
    @Query("SELECT * FROM workout_sessions WHERE clientAccountId = :clientAccountId ORDER BY startedAtEpochMillis DESC")
    abstract fun observeWorkoutHistory(clientAccountId: String): Flow<List<WorkoutSessionEntity>>

    /**
     * The query puts no cap on the count, so callers receive every in-progress session of the
     * client, newest start first.
     */
    @Query("SELECT * FROM workout_sessions WHERE clientAccountId = :clientAccountId AND status = 'IN_PROGRESS' ORDER BY startedAtEpochMillis DESC")
    abstract fun observeInProgressSessions(clientAccountId: String): Flow<List<WorkoutSessionEntity>>

    /**
     * The session rows and their related rows are read in one transaction, so the relation stays
     * consistent. Ordering is by completion time, not start time.
     */
    @Transaction
    @Query("SELECT * FROM workout_sessions WHERE clientAccountId = :clientAccountId AND status = 'COMPLETED' ORDER BY completedAtEpochMillis DESC")
    abstract fun observeCompletedWorkoutDetails(clientAccountId: String): Flow<List<WorkoutSessionWithExercises>>

    /**
     * Filtering by client account as well as id makes another account's session id emit null, as
     * if the row did not exist.
     */
    @Transaction
    @Query("SELECT * FROM workout_sessions WHERE id = :sessionId AND clientAccountId = :clientAccountId LIMIT 1")
    abstract fun observeSession(
        sessionId: String,
        clientAccountId: String,
    ): Flow<WorkoutSessionWithExercises?>

    /**
     * Overwrites a stored set with the caller's values. This is allowed while the session runs, or
     * after completion only when an edit time is passed; a cancelled session is always refused.
     */
    @Transaction
    open suspend fun saveSetForClient(
        clientAccountId: String,
        sessionId: String,
        set: WorkoutSetEntity,
        editedAtEpochMillis: Long?,
    ) {
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        // A COMPLETED session with editedAtEpochMillis null fails here, as does any CANCELLED
        // session.
        require(session.status == "IN_PROGRESS" || (session.status == "COMPLETED" && editedAtEpochMillis != null)) { "Эту тренировку нельзя изменить." }
        // The set's exercise must belong to this session, so a set from another session cannot be
        // written through this session id.
        require(sessionExerciseById(set.sessionExerciseId)?.sessionId == sessionId) { "Подход не относится к этой тренировке." }
        // The stored set must already exist under the same exercise. This stops a set being moved
        // to another exercise, and it stops updateSet silently matching no row.
        require(setById(set.id)?.sessionExerciseId == set.sessionExerciseId) { "Подход не найден в этой тренировке." }
        // Every column of the passed entity is written, completedAtEpochMillis included, so the
        // caller has to pass the whole current set, not only the changed fields.
        updateSet(set)
        if (session.status == "COMPLETED" && editedAtEpochMillis != null) {
            // Only edits to completed sessions stamp the editor and edit time; edits to an
            // in-progress session leave both as they were.
            updateSession(session.copy(editedAtEpochMillis = editedAtEpochMillis, editedByAccountId = clientAccountId))
        }
        // Bumping the revision in the same transaction as the edit means the sync queries never
        // see the edit without the new revision.
        markWorkoutDirty(sessionId)
    }

    /**
     * Toggles completion by writing the passed set with completedAtEpochMillis set to now or
     * cleared. Unlike saveSetForClient, this is refused once the session is completed.
     */
    @Transaction
    open suspend fun setSetCompletedForClient(
        clientAccountId: String,
        sessionId: String,
        set: WorkoutSetEntity,
        isCompleted: Boolean,
        nowEpochMillis: Long,
    ) {
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        require(session.status == "IN_PROGRESS") { "Подходы можно отмечать только во время тренировки." }
        require(sessionExerciseById(set.sessionExerciseId)?.sessionId == sessionId) { "Подход не относится к этой тренировке." }
        require(setById(set.id)?.sessionExerciseId == set.sessionExerciseId) { "Подход не найден в этой тренировке." }
        // All other fields come from the passed set, so stale values in it replace the stored
        // ones.
        updateSet(set.copy(completedAtEpochMillis = if (isCompleted) nowEpochMillis else null))
        markWorkoutDirty(sessionId)
    }

    @Transaction
    open suspend fun saveFeedback(
        clientAccountId: String,
        sessionId: String,
        effortRating: Int?,
        feedback: String?,
        editedAtEpochMillis: Long? = null,
    ) {
        // A null rating means none is given. For example, 0 and 11 fail, while 1 and 10 pass.
        require(effortRating == null || effortRating in 1..10) { "Оценка сложности должна быть от 1 до 10." }
        // The length check runs before trimming. A 1,000-character string passes, and a
        // 1,001-character one fails even if it is mostly spaces.
        require(feedback == null || feedback.length <= 1_000) { "Комментарий должен быть короче 1000 символов." }
        // Both input checks run before this read, so bad input fails without touching the
        // database.
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        require(session.status == "IN_PROGRESS" || (session.status == "COMPLETED" && editedAtEpochMillis != null)) { "Эту тренировку нельзя изменить." }
        // The feedback is trimmed and an empty result becomes null: "  " is stored as null and "
        // ok " as "ok". While the session is in progress, the edit stamps are copied from the
        // current row unchanged.
        updateSession(session.copy(
            effortRating = effortRating,
            trainerFeedback = feedback?.trim()?.ifEmpty { null },
            editedAtEpochMillis = if (session.status == "COMPLETED") editedAtEpochMillis else session.editedAtEpochMillis,
            editedByAccountId = if (session.status == "COMPLETED") clientAccountId else session.editedByAccountId,
        ))
        markWorkoutDirty(sessionId)
    }

    /**
     * Does not call markWorkoutDirty, so starting or stopping the timer alone never makes a
     * session pending for sync. A null endsAt clears the end time, and the duration is stored
     * either way.
     */
    @Transaction
    open suspend fun setRestTimer(
        clientAccountId: String,
        sessionId: String,
        endsAt: Long?,
        durationSeconds: Int,
    ) {
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        require(session.status == "IN_PROGRESS") { "Таймер работает только во время тренировки." }
        // Only the two timer columns are updated, instead of rewriting the whole row through
        // updateSession.
        updateRestTimer(sessionId, endsAt, durationSeconds)
    }

    @Transaction
    open suspend fun cancelWorkout(
        clientAccountId: String,
        sessionId: String,
        nowEpochMillis: Long,
    ) {
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        // A completed or already cancelled session is refused, so a second cancel call fails.
        require(session.status == "IN_PROGRESS") { "Эту тренировку уже нельзя отменить." }
        // The rest timer end is cleared together with the status change. Exercises and sets are
        // left in place.
        updateSession(session.copy(
            status = "CANCELLED",
            restTimerEndsAtEpochMillis = null,
            cancelledAtEpochMillis = nowEpochMillis,
        ))
        markWorkoutDirty(sessionId)
    }

    /**
     * Appends one set after the highest setNumber, prefilled from that set or, when there are
     * none, from the exercise targets. For example, with sets 1 to 3 at 60 kg the new set is 4 at
     * 60 kg; with no sets it is set 1 at targetWeightKg and repsMin.
     */
    @Transaction
    open suspend fun addSet(
        clientAccountId: String,
        sessionExerciseId: String,
    ): WorkoutSetEntity {
        // Only the exercise id is given, so the exercise is loaded first. The session is then
        // found through exercise.sessionId, with the client check.
        val exercise = checkNotNull(sessionExerciseById(sessionExerciseId)) { "Упражнение не найдено." }
        val session = checkNotNull(ownedSession(exercise.sessionId, clientAccountId)) { "Тренировка не найдена." }
        require(session.status == "IN_PROGRESS") { "Завершённую тренировку нельзя менять." }
        // The maximum setNumber is used, not the count or the list order. Gaps are not filled:
        // sets 1 and 3 lead to a new set 4.
        val latest = setsForExercise(sessionExerciseId).maxByOrNull { it.setNumber }
        // isWarmup is always false, even when the values are copied from a warm-up set. Each value
        // falls back to the exercise target only when the latest set's value is null.
        val addedSet = WorkoutSetEntity(
            id = UUID.randomUUID().toString(),
            sessionExerciseId = sessionExerciseId,
            setNumber = (latest?.setNumber ?: 0) + 1,
            weightKg = latest?.weightKg ?: exercise.targetWeightKg,
            repetitions = latest?.repetitions ?: exercise.repsMin,
            durationSeconds = latest?.durationSeconds ?: exercise.durationSeconds,
            distanceMeters = latest?.distanceMeters ?: exercise.distanceMeters?.toDouble(),
            isWarmup = false,
        )
        insertSet(addedSet)
        markWorkoutDirty(session.id)
        // The inserted entity is returned, so the caller gets the new random id without another
        // query.
        return addedSet
    }

    @Transaction
    open suspend fun finishWorkout(
        clientAccountId: String,
        sessionId: String,
        effortRating: Int?,
        feedback: String?,
        nowEpochMillis: Long,
    ) {
        // The rating and feedback rules are the same as in saveFeedback and are checked before the
        // session is read.
        require(effortRating == null || effortRating in 1..10) { "Оценка сложности должна быть от 1 до 10." }
        require(feedback == null || feedback.length <= 1_000) { "Комментарий должен быть короче 1000 символов." }
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        // A second finish call fails instead of moving completedAtEpochMillis.
        require(session.status == "IN_PROGRESS") { "Эта тренировка уже завершена." }
        // The rating and feedback passed here replace any values saved earlier with saveFeedback,
        // null included. The edit stamps are not touched.
        updateSession(session.copy(
            completedAtEpochMillis = nowEpochMillis,
            status = "COMPLETED",
            restTimerEndsAtEpochMillis = null,
            effortRating = effortRating,
            trainerFeedback = feedback?.trim()?.ifEmpty { null },
        ))
        markWorkoutDirty(sessionId)
    }

    /**
     * Returns a session id without creating duplicates. If the client already has an in-progress
     * session for this assignment, the newest one is returned and nothing is written.
     */
    @Transaction
    open suspend fun startAssignedWorkout(
        assignmentId: String,
        clientAccountId: String,
        nowEpochMillis: Long,
    ): String {
        // Blank ids are rejected before any query runs.
        require(assignmentId.isNotBlank() && clientAccountId.isNotBlank()) { "Не удалось определить тренировку." }
        // The assignment must already be stored on the device; there is no remote fetch here.
        val assignment = checkNotNull(assignmentById(assignmentId)) { "Назначенная тренировка не найдена на устройстве." }
        require(assignment.clientAccountId == clientAccountId) { "Эта тренировка назначена другому клиенту." }
        // Only CANCELLED is refused; an assignment with any other status may start a session.
        require(assignment.status != "CANCELLED") { "Эта тренировка отменена тренером." }
        val inProgressSessionId = inProgressSessionId(assignmentId, clientAccountId)
        if (inProgressSessionId != null) return inProgressSessionId
        // createWorkoutSession repeats the client and status checks before inserting anything.
        return createWorkoutSession(assignment, clientAccountId, nowEpochMillis)
    }

    /**
     * Cancels a running session and returns an in-progress session for a replacing assignment,
     * reusing one if it exists. It all runs in one transaction, so if creation fails, for example
     * because the program version is missing, the cancellation is rolled back too.
     */
    @Transaction
    open suspend fun switchInProgressWorkoutToAssignment(
        clientAccountId: String,
        oldSessionId: String,
        newAssignmentId: String,
        nowEpochMillis: Long,
    ): String {
        val oldSession = checkNotNull(ownedSession(oldSessionId, clientAccountId)) { "Текущая тренировка не найдена." }
        require(oldSession.status == "IN_PROGRESS") { "Можно переключить только тренировку, которая ещё идёт." }
        // The original assignment is needed to compare trainer and date. If it is no longer stored
        // locally, the switch fails.
        val oldAssignment = checkNotNull(assignmentById(oldSession.assignmentId)) { "Исходное назначение не найдено." }
        val newAssignment = checkNotNull(assignmentById(newAssignmentId)) { "Обновлённое назначение не найдено на устройстве." }
        require(newAssignment.clientAccountId == clientAccountId && oldAssignment.clientAccountId == clientAccountId) { "Назначение относится к другому клиенту." }
        // The new assignment counts as a replacement only with the same trainer and scheduled
        // date, a different id, and a creation time after the old session started. For example,
        // for a session started at 1000 ms, an assignment created at 1000 fails and one created at
        // 1001 passes.
        require(
            oldAssignment.trainerAccountId == oldSession.trainerAccountId &&
                newAssignment.trainerAccountId == oldSession.trainerAccountId &&
                newAssignment.scheduledDate == oldAssignment.scheduledDate &&
                newAssignment.id != oldAssignment.id &&
                newAssignment.createdAtEpochMillis > oldSession.startedAtEpochMillis,
        ) { "Это назначение не является заменой текущей тренировки." }
        // This is checked before the old session is changed, so a cancelled replacement leaves the
        // old session running.
        require(newAssignment.status != "CANCELLED") { "Новое назначение отменено тренером." }
        updateSession(oldSession.copy(
            status = "CANCELLED",
            restTimerEndsAtEpochMillis = null,
            cancelledAtEpochMillis = nowEpochMillis,
        ))
        // The cancelled session is queued for sync in the same transaction as the switch.
        markWorkoutDirty(oldSessionId)
        // If an in-progress session for the new assignment already exists, its id is returned
        // instead of creating a second one.
        inProgressSessionId(newAssignment.id, clientAccountId)?.let { return it }
        return createWorkoutSession(newAssignment, clientAccountId, nowEpochMillis)
    }

    /**
     * Copies the program version into a new session: title and version number, one session
     * exercise per program exercise, and warmupSetCount + targetSets sets for each. It is called
     * only from the two start paths, inside their transactions.
     */
    private suspend fun createWorkoutSession(
        assignment: WorkoutAssignmentEntity,
        clientAccountId: String,
        nowEpochMillis: Long,
    ): String {
        require(assignment.clientAccountId == clientAccountId) { "Эта тренировка назначена другому клиенту." }
        require(assignment.status != "CANCELLED") { "Эта тренировка отменена тренером." }
        // The program version has to be stored locally. Without it, nothing is inserted.
        val version = checkNotNull(versionById(assignment.programVersionId)) {
            "Версия программы не сохранена. Подключитесь к интернету и обновите тренировки."
        }
        // Program exercises arrive sorted by sortOrder, and each sortOrder is copied unchanged.
        val exercises = exercisesForVersion(version.id)
        // An empty program fails before any insert, so no session without exercises is created.
        require(exercises.isNotEmpty()) { "В назначенной программе пока нет упражнений." }
        val sessionId = UUID.randomUUID().toString()
        insertSession(
            WorkoutSessionEntity(
                id = sessionId,
                assignmentId = assignment.id,
                clientAccountId = clientAccountId,
                trainerAccountId = assignment.trainerAccountId,
                programVersionId = version.id,
                programTitleSnapshot = version.titleSnapshot,
                programVersionNumber = version.versionNumber,
                startedAtEpochMillis = nowEpochMillis,
            ),
        )
        // Each session exercise gets a new random id, while sourceExerciseId and catalogExerciseId
        // keep the links that previousExerciseOccurrence matches on.
        val sessionExercises = exercises.map { exercise ->
            WorkoutSessionExerciseEntity(
                id = UUID.randomUUID().toString(),
                sessionId = sessionId,
                sourceExerciseId = exercise.id,
                catalogExerciseId = exercise.catalogExerciseId,
                sortOrder = exercise.sortOrder,
                nameSnapshot = exercise.nameSnapshot,
                targetSets = exercise.targetSets,
                repsMin = exercise.repsMin,
                repsMax = exercise.repsMax,
                durationSeconds = exercise.durationSeconds,
                distanceMeters = exercise.distanceMeters,
                targetWeightKg = exercise.targetWeightKg,
                restSeconds = exercise.restSeconds,
                warmupSetCount = exercise.warmupSetCount,
                supersetGroupId = exercise.supersetGroupId,
            )
        }
        // Exercises are inserted before the sets that refer to them by sessionExerciseId. For
        // example, warmupSetCount 2 and targetSets 3 give setIndex 0 to 4, which become setNumber
        // 1 to 5, with sets 1 and 2 flagged as warm-up.
        insertSessionExercises(sessionExercises)
        // Warm-up sets come first, followed by the working sets.
        insertSets(sessionExercises.flatMap { exercise ->
            (0 until exercise.warmupSetCount + exercise.targetSets).map { setIndex ->
                WorkoutSetEntity(
                    id = UUID.randomUUID().toString(),
                    sessionExerciseId = exercise.id,
                    setNumber = setIndex + 1,
                    weightKg = exercise.targetWeightKg,
                    repetitions = exercise.repsMin,
                    durationSeconds = exercise.durationSeconds,
                    distanceMeters = exercise.distanceMeters?.toDouble(),
                    isWarmup = setIndex < exercise.warmupSetCount,
                )
            }
        })
        // Marks the new session dirty so it enters the pending sync queries, then returns its id
        // to the start path.
        markWorkoutDirty(sessionId)
        return sessionId
    }

    /**
     * Every client-facing method loads through this query, so a session id owned by another
     * account behaves exactly like a missing session.
     */
    @Query("SELECT * FROM workout_sessions WHERE id = :sessionId AND clientAccountId = :clientAccountId LIMIT 1")
    protected abstract suspend fun ownedSession(sessionId: String, clientAccountId: String): WorkoutSessionEntity?

    @Query("SELECT id FROM workout_sessions WHERE assignmentId = :assignmentId AND clientAccountId = :clientAccountId AND status = 'IN_PROGRESS' ORDER BY startedAtEpochMillis DESC LIMIT 1")
    protected abstract suspend fun inProgressSessionId(assignmentId: String, clientAccountId: String): String?

    @Query("SELECT * FROM workout_assignments WHERE id = :assignmentId LIMIT 1")
    protected abstract suspend fun assignmentById(assignmentId: String): WorkoutAssignmentEntity?

    @Insert
    protected abstract suspend fun insertSession(session: WorkoutSessionEntity)

    @Insert
    protected abstract suspend fun insertSessionExercises(exercises: List<WorkoutSessionExerciseEntity>)

    /**
     * Returns null when the version row is not stored on the device, which createWorkoutSession
     * turns into a failure.
     */
    @Query("SELECT * FROM workout_program_versions WHERE id = :versionId LIMIT 1")
    protected abstract suspend fun versionById(versionId: String): WorkoutProgramVersionEntity?

    @Query("SELECT * FROM workout_program_exercises WHERE programVersionId = :versionId ORDER BY sortOrder")
    protected abstract suspend fun exercisesForVersion(versionId: String): List<WorkoutProgramExerciseEntity>

    /**
     * Sets come sorted by setNumber; addSet still takes the maximum itself.
     */
    @Query("SELECT * FROM workout_sets WHERE sessionExerciseId = :sessionExerciseId ORDER BY setNumber")
    abstract suspend fun setsForExercise(sessionExerciseId: String): List<WorkoutSetEntity>

    /**
     * The previous occurrence is matched by source exercise id or catalog id; without a catalog
     * id, by the trimmed name ignoring case. Only completed sessions finished no later than the
     * current start are considered, and the most recently completed wins.
     */
    @Query(
        """
        SELECT exercise.id AS sessionExerciseId, session.startedAtEpochMillis AS startedAtEpochMillis
            FROM workout_sessions AS session
            INNER JOIN workout_session_exercises AS exercise ON exercise.sessionId = session.id
            WHERE session.clientAccountId = :clientAccountId
              AND session.status = 'COMPLETED'
              AND session.completedAtEpochMillis IS NOT NULL
              AND session.completedAtEpochMillis <= :currentStartedAtEpochMillis
              AND session.id != :currentSessionId
              AND (
                  exercise.sourceExerciseId = :sourceExerciseId
                  OR (:catalogExerciseId IS NOT NULL AND exercise.catalogExerciseId = :catalogExerciseId)
                  OR (
                      :catalogExerciseId IS NULL
                      AND exercise.catalogExerciseId IS NULL
                      AND LOWER(TRIM(exercise.nameSnapshot)) = LOWER(TRIM(:exerciseName))
                  )
              )
            ORDER BY session.completedAtEpochMillis DESC, session.startedAtEpochMillis DESC
            LIMIT 1
        """,
    )
    /**
     * Returns at most one row. When a catalog id is passed, an exercise with the same catalog id
     * matches even under another name, and the name branch is skipped. The time bound compares
     * completion time with the current start, so a session completed after the current one started
     * is ignored.
     */
    abstract suspend fun previousExerciseOccurrence(
        clientAccountId: String,
        currentSessionId: String,
        currentStartedAtEpochMillis: Long,
        sourceExerciseId: String,
        catalogExerciseId: String?,
        exerciseName: String,
    ): PreviousExerciseOccurrence?

    @Insert
    abstract suspend fun insertSet(set: WorkoutSetEntity)

    /**
     * Used by session creation and by the server-copy resolution; a duplicate set id aborts the
     * enclosing transaction.
     */
    @Insert
    protected abstract suspend fun insertSets(sets: List<WorkoutSetEntity>)

    /**
     * Matches by primary key and writes nothing when no row has that id.
     */
    @Update
    abstract suspend fun updateSet(set: WorkoutSetEntity)

    /**
     * Loads by id alone, without the client account filter that ownedSession applies.
     */
    @Query("SELECT * FROM workout_sessions WHERE id = :sessionId LIMIT 1")
    abstract suspend fun sessionForRestTimer(sessionId: String): WorkoutSessionEntity?

    @Query("SELECT sessionId FROM workout_session_exercises WHERE id = :sessionExerciseId LIMIT 1")
    abstract suspend fun sessionIdForExercise(sessionExerciseId: String): String?

    @Update
    abstract suspend fun updateSession(session: WorkoutSessionEntity)

    /**
     * The status condition makes the update write nothing for a session that is not in progress.
     */
    @Query("UPDATE workout_sessions SET restTimerEndsAtEpochMillis = :endsAt, restDurationSeconds = :durationSeconds WHERE id = :sessionId AND status = 'IN_PROGRESS'")
    protected abstract suspend fun updateRestTimer(sessionId: String, endsAt: Long?, durationSeconds: Int)

    /**
     * Loaded only to confirm that a set exists and to read its stored exercise id.
     */
    @Query("SELECT * FROM workout_sets WHERE id = :setId LIMIT 1")
    protected abstract suspend fun setById(setId: String): WorkoutSetEntity?

    @Query("SELECT * FROM workout_session_exercises WHERE id = :sessionExerciseId LIMIT 1")
    abstract suspend fun sessionExerciseById(sessionExerciseId: String): WorkoutSessionExerciseEntity?

    // A session in CONFLICT stays there with its message; the new revision goes out once the
    // conflict is resolved.
    @Query("UPDATE workout_sessions SET localRevision = localRevision + 1, syncStatus = CASE WHEN syncStatus = 'CONFLICT' THEN 'CONFLICT' ELSE 'PENDING' END, syncErrorMessage = CASE WHEN syncStatus = 'CONFLICT' THEN syncErrorMessage ELSE NULL END WHERE id = :sessionId")
    protected abstract suspend fun markWorkoutDirty(sessionId: String)

    /**
     * PENDING sessions with a local revision ahead of the synced one, oldest start first.
     * markWorkoutSynced marks a session SYNCED only while localRevision still equals the revision
     * that was sent, so an edit made during an upload stays PENDING.
     */
    @Query("SELECT id FROM workout_sessions WHERE clientAccountId = :clientAccountId AND syncStatus = 'PENDING' AND localRevision > syncedLocalRevision ORDER BY startedAtEpochMillis")
    abstract suspend fun pendingWorkoutSessionIds(clientAccountId: String): List<String>

    /**
     * Same filter and order as the unbounded overload, but returns at most limit ids.
     */
    @Query("SELECT id FROM workout_sessions WHERE clientAccountId = :clientAccountId AND syncStatus = 'PENDING' AND localRevision > syncedLocalRevision ORDER BY startedAtEpochMillis LIMIT :limit")
    abstract suspend fun pendingWorkoutSessionIds(clientAccountId: String, limit: Int): List<String>

    /**
     * The session and its relation rows are read in one transaction, so the copy handed to sync is
     * consistent.
     */
    @Transaction
    @Query("SELECT * FROM workout_sessions WHERE id = :sessionId LIMIT 1")
    abstract suspend fun workoutSessionForSync(sessionId: String): WorkoutSessionWithExercises?

    @Query("UPDATE workout_sessions SET serverRevision = :serverRevision, syncedLocalRevision = CASE WHEN localRevision = :sentLocalRevision THEN :sentLocalRevision ELSE syncedLocalRevision END, syncStatus = CASE WHEN localRevision = :sentLocalRevision THEN 'SYNCED' ELSE 'PENDING' END, syncConflictServerCopyJson = CASE WHEN localRevision = :sentLocalRevision THEN NULL ELSE syncConflictServerCopyJson END, syncErrorMessage = NULL WHERE id = :sessionId")
    abstract suspend fun markWorkoutSynced(sessionId: String, sentLocalRevision: Long, serverRevision: Int)

    /**
     * This overwrites the status whatever localRevision is now; a session in CONFLICT keeps its
     * conflict.
     */
    @Query("UPDATE workout_sessions SET syncStatus = 'ERROR', syncErrorMessage = :message WHERE id = :sessionId AND syncStatus != 'CONFLICT'")
    abstract suspend fun markWorkoutSyncError(sessionId: String, message: String)

    /**
     * Replaces any current status, SYNCED and ERROR included, and leaves localRevision unchanged.
     * The stored server copy may be null, in which case resolveWorkoutConflictUsingLocal refuses
     * to run.
     */
    @Query("UPDATE workout_sessions SET syncStatus = 'CONFLICT', serverRevision = :serverRevision, syncConflictServerCopyJson = :serverCopyJson, syncErrorMessage = NULL WHERE id = :sessionId")
    abstract suspend fun markWorkoutConflict(sessionId: String, serverRevision: Int, serverCopyJson: String?)

    /**
     * Sessions with unsynced local changes, and any session still in progress, oldest first.
     */
    @Query("SELECT id FROM workout_sessions WHERE clientAccountId = :clientAccountId AND (localRevision > syncedLocalRevision OR status = 'IN_PROGRESS') ORDER BY startedAtEpochMillis LIMIT :limit")
    abstract suspend fun exportLocalWorkoutSessionIds(clientAccountId: String, limit: Int): List<String>

    // Keeps the local copy: a new local revision makes it go out on the next sync.
    @Transaction
    open suspend fun resolveWorkoutConflictUsingLocal(sessionId: String, clientAccountId: String) {
        // The new localRevision is above syncedLocalRevision, and the status is PENDING again.
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        // Only a session currently in CONFLICT can be resolved; calling this again after resolving
        // fails.
        require(session.syncStatus == "CONFLICT") { "У этой тренировки сейчас нет конфликта синхронизации." }
        // Keeping the local copy requires the server copy and a positive serverRevision, both
        // written by markWorkoutConflict.
        require(session.syncConflictServerCopyJson != null && session.serverRevision > 0) { "Версия сервера недоступна. Повторите синхронизацию позже." }
        // serverRevision stays as markWorkoutConflict stored it, and the stored server copy is
        // discarded.
        updateSession(session.copy(
            localRevision = session.localRevision + 1,
            syncStatus = "PENDING",
            syncErrorMessage = null,
            syncConflictServerCopyJson = null,
        ))
    }

    // Replaces the local exercises and sets with the validated server copy.
    @Transaction
    open suspend fun resolveWorkoutConflictUsingServer(
        sessionId: String,
        clientAccountId: String,
        serverCopy: SyncedWorkoutSessionDto,
    ) {
        // Applies the server's copy over the local one, after validating it completely before any
        // row changes.
        val session = checkNotNull(ownedSession(sessionId, clientAccountId)) { "Тренировка не найдена." }
        require(session.syncStatus == "CONFLICT") { "У этой тренировки сейчас нет конфликта синхронизации." }
        // The passed copy must carry the revision recorded when the conflict was stored. If the
        // server has moved on, the call fails instead of applying a copy that was never compared.
        require(serverCopy.revision == session.serverRevision && serverCopy.revision > 0) { "Версия сервера изменилась. Обновите экран и сравните данные ещё раз." }
        val serverSession = serverCopy.session
        // The copy must describe this very session: the same id, assignment and start time.
        require(serverSession.id == session.id && serverSession.assignmentId == session.assignmentId && serverSession.startedAtEpochMillis == session.startedAtEpochMillis) { "Сервер прислал данные другой тренировки." }
        // Only the three status strings that the rest of this class writes are accepted.
        require(serverSession.status in setOf("IN_PROGRESS", "COMPLETED", "CANCELLED")) { "Сервер прислал неизвестный статус тренировки." }
        // Between 1 and 100 exercises are accepted; an empty list or 101 exercises fail.
        require(serverSession.exercises.isNotEmpty() && serverSession.exercises.size <= 100) { "В версии сервера некорректный список упражнений." }
        // Exercise ids and sortOrder values must each be unique. For example, two exercises both
        // with sortOrder 1 fail.
        require(serverSession.exercises.map { it.id }.toSet().size == serverSession.exercises.size && serverSession.exercises.map { it.sortOrder }.toSet().size == serverSession.exercises.size) { "В версии сервера повторяются упражнения." }
        val serverSets = serverSession.exercises.flatMap { it.sets }
        // Set ids must be unique across the whole session, and each exercise's setNumbers must be
        // unique and above zero. The same setNumber may still appear under different exercises,
        // and an exercise may have no sets.
        require(serverSets.map { it.id }.toSet().size == serverSets.size && serverSession.exercises.all { exercise -> exercise.sets.map { it.setNumber }.toSet().size == exercise.sets.size && exercise.sets.all { it.setNumber > 0 } }) { "В версии сервера есть повторяющиеся подходы." }

        // Runs only after every check, so a rejected copy leaves local rows untouched. It must
        // come before the inserts because the server copy may reuse local exercise ids.
        deleteSessionExercises(session.id)
        // Exercise ids are taken from the server copy, not generated, so the local rows keep the
        // server's identities.
        insertSessionExercises(serverSession.exercises.map { exercise -> WorkoutSessionExerciseEntity(
            id = exercise.id,
            sessionId = session.id,
            sourceExerciseId = exercise.sourceExerciseId,
            catalogExerciseId = exercise.catalogExerciseId,
            sortOrder = exercise.sortOrder,
            nameSnapshot = exercise.nameSnapshot,
            targetSets = exercise.targetSets,
            repsMin = exercise.repsMin,
            repsMax = exercise.repsMax,
            durationSeconds = exercise.durationSeconds,
            distanceMeters = exercise.distanceMeters,
            targetWeightKg = exercise.targetWeightKg,
            restSeconds = exercise.restSeconds,
            warmupSetCount = exercise.warmupSetCount,
            supersetGroupId = exercise.supersetGroupId,
        ) },
        )
        // Each set is attached through its parent exercise's server id and keeps the server's
        // completion time, rating and note.
        insertSets(serverSession.exercises.flatMap { exercise -> exercise.sets.map { set -> WorkoutSetEntity(
            id = set.id,
            sessionExerciseId = exercise.id,
            setNumber = set.setNumber,
            weightKg = set.weightKg,
            repetitions = set.repetitions,
            durationSeconds = set.durationSeconds,
            distanceMeters = set.distanceMeters,
            isWarmup = set.isWarmup,
            effortRating = set.effortRating,
            note = set.note,
            completedAtEpochMillis = set.completedAtEpochMillis,
        ) } },
        )
        // syncedLocalRevision is set to the current localRevision and the status to SYNCED.
        // The session then leaves the pending list until the next local edit. The rest timer is
        // cleared.
        updateSession(session.copy(
            completedAtEpochMillis = serverSession.completedAtEpochMillis,
            status = serverSession.status,
            restTimerEndsAtEpochMillis = null,
            effortRating = serverSession.effortRating,
            trainerFeedback = serverSession.trainerFeedback,
            cancelledAtEpochMillis = serverSession.cancelledAtEpochMillis,
            editedAtEpochMillis = serverCopy.updatedAtEpochMillis,
            editedByAccountId = serverCopy.modifiedByAccountId,
            serverRevision = serverCopy.revision,
            syncedLocalRevision = session.localRevision,
            syncStatus = "SYNCED",
            syncErrorMessage = null,
            syncConflictServerCopyJson = null,
        ))
    }

    /**
     * Removes every exercise row of the session in one statement.
     */
    @Query("DELETE FROM workout_session_exercises WHERE sessionId = :sessionId")
    protected abstract suspend fun deleteSessionExercises(sessionId: String)
}
