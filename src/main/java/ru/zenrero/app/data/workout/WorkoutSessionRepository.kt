/*
 * Keeps the workout-session business rules in front of a WorkoutSessionDao and pushes changed
 * sessions to a sync queue. Reads are passed through as DAO flows. Each mutating call first
 * validates its input, stamps the current time and writes through the DAO. Most of them then hand
 * the affected session id to scheduleSync. Starting the rest timer, stopping it and accepting the
 * server copy of a conflict write locally without queuing a sync.
 */
package ru.zenrero.app.data.workout

import kotlinx.coroutines.flow.Flow
import ru.zenrero.app.data.local.WorkoutSessionDao
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.local.WorkoutSessionExerciseEntity
import ru.zenrero.app.data.local.WorkoutSessionWithExercises
import ru.zenrero.app.data.local.WorkoutSetEntity
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto

/**
 * enqueueSync defaults to a no-op, so a repository built without it only writes locally.
 */
class WorkoutSessionRepository(
    private val dao: WorkoutSessionDao,
    private val enqueueSync: (String) -> Unit = {},
) {
    fun observeInProgressSessions(clientAccountId: String): Flow<List<WorkoutSessionEntity>> =
        dao.observeInProgressSessions(clientAccountId)

    fun observeWorkoutHistory(clientAccountId: String): Flow<List<WorkoutSessionEntity>> =
        dao.observeWorkoutHistory(clientAccountId)

    fun observeCompletedWorkoutDetails(
        clientAccountId: String,
    ): Flow<List<WorkoutSessionWithExercises>> =
        dao.observeCompletedWorkoutDetails(clientAccountId)

    fun observeSession(
        sessionId: String,
        clientAccountId: String,
    ): Flow<WorkoutSessionWithExercises?> = dao.observeSession(sessionId, clientAccountId)

    suspend fun previousPerformance(
        session: WorkoutSessionEntity,
        exercise: WorkoutSessionExerciseEntity,
    ): PreviousExercisePerformance? {
        // require throws IllegalArgumentException before any DAO query when the exercise belongs
        // to a different session.
        require(exercise.sessionId == session.id) { "Упражнение не относится к этой тренировке." }
        val previousExercise = dao.previousExerciseOccurrence(
            clientAccountId = session.clientAccountId,
            currentSessionId = session.id,
            currentStartedAtEpochMillis = session.startedAtEpochMillis,
            sourceExerciseId = exercise.sourceExerciseId,
            catalogExerciseId = exercise.catalogExerciseId,
            exerciseName = exercise.nameSnapshot,
        ) ?: return null
        // Only sets with a completion time that are not warmups count as performance.
        val completedSets = dao.setsForExercise(previousExercise.sessionExerciseId)
            .filter { it.completedAtEpochMillis != null && !it.isWarmup }
        // An earlier occurrence that has only warmup or unfinished sets returns null, just as
        // having no earlier occurrence does.
        if (completedSets.isEmpty()) return null
        return PreviousExercisePerformance(
            startedAtEpochMillis = previousExercise.startedAtEpochMillis,
            sets = completedSets,
        )
    }

    // The DAO returns the id of the new session, and that same id is passed to scheduleSync before
    // it is returned to the caller.
    suspend fun startAssignedWorkout(assignmentId: String, clientAccountId: String): String =
        dao.startAssignedWorkout(
            assignmentId = assignmentId,
            clientAccountId = clientAccountId,
            nowEpochMillis = System.currentTimeMillis(),
        ).also(::scheduleSync)

    suspend fun switchToUpdatedAssignment(
        clientAccountId: String,
        activeSessionId: String,
        newAssignmentId: String,
    ): String =
        dao.switchInProgressWorkoutToAssignment(
            clientAccountId = clientAccountId,
            oldSessionId = activeSessionId,
            newAssignmentId = newAssignmentId,
            nowEpochMillis = System.currentTimeMillis(),
        ).also { newSessionId ->
            scheduleSync(activeSessionId)
            // The old session id is queued before the new one that the DAO returned.
            scheduleSync(newSessionId)
        }

    suspend fun addSet(
        clientAccountId: String,
        sessionExerciseId: String,
    ): WorkoutSetEntity = dao.addSet(clientAccountId, sessionExerciseId).also {
        // The session id is looked up after the set is added. If the lookup returns null, the set
        // stays saved but no sync is queued.
        dao.sessionIdForExercise(sessionExerciseId)?.let(::scheduleSync)
    }

    suspend fun saveSet(
        clientAccountId: String,
        sessionId: String,
        set: WorkoutSetEntity,
        editCompletedWorkout: Boolean = false,
    ) {
        // The checks all run before the write, and any failure throws IllegalArgumentException. A
        // null field skips its check, and the ranges are inclusive. For example, weightKg 2000.0
        // passes and 2000.1 throws. Repetitions of 0 also throw.
        require(set.weightKg == null || set.weightKg in 0.0..2000.0) {
            "Вес должен быть от 0 до 2000 кг."
        }
        require(set.repetitions == null || set.repetitions in 1..999) {
            "Количество повторений должно быть от 1 до 999."
        }
        require(set.durationSeconds == null || set.durationSeconds in 1..86_400) {
            "Проверьте длительность упражнения."
        }
        require(set.distanceMeters == null || set.distanceMeters in 0.0..100_000.0) {
            "Проверьте дистанцию упражнения."
        }
        require(set.effortRating == null || set.effortRating in 1..10) {
            "Оценка сложности должна быть от 1 до 10."
        }
        // A note of exactly 500 characters is accepted, and one of 501 is rejected.
        require(set.note == null || set.note.length <= 500) {
            "Комментарий к подходу должен быть короче 500 символов."
        }
        // editedAtEpochMillis is set only when editing a completed workout. Otherwise null is
        // passed.
        dao.saveSetForClient(
            clientAccountId = clientAccountId,
            sessionId = sessionId,
            set = set,
            editedAtEpochMillis = if (editCompletedWorkout) System.currentTimeMillis() else null,
        )
        scheduleSync(sessionId)
    }

    suspend fun setSetCompleted(
        clientAccountId: String,
        sessionId: String,
        set: WorkoutSetEntity,
        isCompleted: Boolean,
    ) {
        dao.setSetCompletedForClient(
            clientAccountId = clientAccountId,
            sessionId = sessionId,
            set = set,
            isCompleted = isCompleted,
            nowEpochMillis = System.currentTimeMillis(),
        )
        scheduleSync(sessionId)
    }

    suspend fun startRestTimer(
        clientAccountId: String,
        sessionId: String,
        durationSeconds: Int,
    ) {
        // The duration must be between 15 and 600 seconds. The end time is computed in Long
        // milliseconds, so 90 seconds gives now + 90000.
        require(durationSeconds in 15..600) { "Таймер отдыха должен быть от 15 секунд до 10 минут." }
        dao.setRestTimer(
            clientAccountId = clientAccountId,
            sessionId = sessionId,
            endsAt = System.currentTimeMillis() + durationSeconds * 1_000L,
            durationSeconds = durationSeconds,
        )
    }

    suspend fun stopRestTimer(
        clientAccountId: String,
        sessionId: String,
        durationSeconds: Int,
    ) {
        // A null end time stops the timer. The duration is still passed through, and it is not
        // range-checked here.
        dao.setRestTimer(
            clientAccountId = clientAccountId,
            sessionId = sessionId,
            endsAt = null,
            durationSeconds = durationSeconds,
        )
    }

    suspend fun saveFeedback(
        clientAccountId: String,
        sessionId: String,
        effortRating: Int?,
        feedback: String?,
        editCompletedWorkout: Boolean = false,
    ) {
        // Unlike saveSet, this path passes effortRating and feedback to the DAO without any range
        // check of its own.
        dao.saveFeedback(
            clientAccountId = clientAccountId,
            sessionId = sessionId,
            effortRating = effortRating,
            feedback = feedback,
            editedAtEpochMillis = if (editCompletedWorkout) System.currentTimeMillis() else null,
        )
        scheduleSync(sessionId)
    }

    suspend fun finishWorkout(
        clientAccountId: String,
        sessionId: String,
        effortRating: Int?,
        feedback: String?,
    ) {
        // The finish time is taken here, and the same value is used for the whole DAO call.
        dao.finishWorkout(
            clientAccountId = clientAccountId,
            sessionId = sessionId,
            effortRating = effortRating,
            feedback = feedback,
            nowEpochMillis = System.currentTimeMillis(),
        )
        scheduleSync(sessionId)
    }

    suspend fun cancelWorkout(clientAccountId: String, sessionId: String) {
        // The cancel is stamped with the current time, and the session is then queued for sync
        // like any other change.
        dao.cancelWorkout(
            clientAccountId = clientAccountId,
            sessionId = sessionId,
            nowEpochMillis = System.currentTimeMillis(),
        )
        scheduleSync(sessionId)
    }

    suspend fun keepLocalConflictVersion(clientAccountId: String, sessionId: String) {
        dao.resolveWorkoutConflictUsingLocal(sessionId, clientAccountId)
        // Once the conflict is resolved in favour of the local copy, that session is queued for
        // sync.
        scheduleSync(sessionId)
    }

    suspend fun acceptServerConflictVersion(
        clientAccountId: String,
        sessionId: String,
        serverCopy: SyncedWorkoutSessionDto,
    ) {
        // The server copy is written locally, and unlike keepLocalConflictVersion no sync is
        // queued afterwards.
        dao.resolveWorkoutConflictUsingServer(sessionId, clientAccountId, serverCopy)
    }

    // Failures while enqueueing a sync are ignored.
    private fun scheduleSync(sessionId: String) {
        // By this point the DAO write has already finished, so a throwing enqueueSync cannot fail
        // or undo the caller's change.
        runCatching { enqueueSync(sessionId) }
    }
}
