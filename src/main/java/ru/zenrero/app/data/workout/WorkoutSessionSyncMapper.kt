/*
 * Converts a locally stored workout session, with its exercises and their sets, into the request
 * body sent to the server for sync. One extension function walks this local graph, ordering
 * exercises by sortOrder and sets by setNumber, and then wraps the resulting session record
 * together with the revision the caller supplies.
 */
package ru.zenrero.app.data.workout

import ru.zenrero.app.data.local.WorkoutSessionWithExercises
import ru.zenrero.app.data.remote.WorkoutSessionExerciseDto
import ru.zenrero.app.data.remote.WorkoutSessionRecordDto
import ru.zenrero.app.data.remote.WorkoutSessionSyncRequestDto
import ru.zenrero.app.data.remote.WorkoutSetDto

/**
 * baseRevision is passed through unchanged, and the mapper never reads or checks it, so the caller
 * decides which revision the server should compare against.
 */
internal fun WorkoutSessionWithExercises.toSyncRequest(baseRevision: Int): WorkoutSessionSyncRequestDto {
    // Sorting gives the request a fixed order no matter how the related rows were loaded. For
    // example, exercises with sortOrder 2, 0, 1 are sent as 0, 1, 2, and ties keep their loaded
    // order because sortedBy is stable.
    val exerciseDtos = exercises
        .sortedBy { it.exercise.sortOrder }
        .map { exerciseWithSets ->
            val exercise = exerciseWithSets.exercise
            WorkoutSessionExerciseDto(
                id = exercise.id,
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
                sets = exerciseWithSets.sets
                    .sortedBy { it.setNumber }
                    .map { set ->
                        WorkoutSetDto(
                            id = set.id,
                            setNumber = set.setNumber,
                            weightKg = set.weightKg,
                            repetitions = set.repetitions,
                            durationSeconds = set.durationSeconds,
                            distanceMeters = set.distanceMeters,
                            isWarmup = set.isWarmup,
                            effortRating = set.effortRating,
                            note = set.note,
                            completedAtEpochMillis = set.completedAtEpochMillis
                        )
                    }
            )
        }

    // Session, exercise and set values are copied field by field with no conversion, so null
    // values stay null in the request.
    val sessionDto = WorkoutSessionRecordDto(
        id = session.id,
        assignmentId = session.assignmentId,
        startedAtEpochMillis = session.startedAtEpochMillis,
        completedAtEpochMillis = session.completedAtEpochMillis,
        cancelledAtEpochMillis = session.cancelledAtEpochMillis,
        status = session.status,
        effortRating = session.effortRating,
        trainerFeedback = session.trainerFeedback,
        exercises = exerciseDtos
    )

    return WorkoutSessionSyncRequestDto(
        baseRevision = baseRevision,
        session = sessionDto
    )
}
