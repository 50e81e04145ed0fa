/*
 * Holds one workout session with its program identity, timestamps, status, feedback and sync
 * revision counters, plus its exercise list, as a single tree that kotlinx.serialization encodes
 * and decodes together.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * The generated serializer needs LocalWorkoutExerciseExport to be serializable as well, and it
 * writes the nullable fields as explicit nulls.
 */
@Serializable
data class LocalWorkoutSessionExport(
    val id: String,
    val assignmentId: String,
    val trainerAccountId: String,
    val programVersionId: String,
    val programTitle: String,
    val programVersionNumber: Int,
    val startedAtEpochMillis: Long,
    val completedAtEpochMillis: Long?,
    val status: String,
    val restDurationSeconds: Int,
    val effortRating: Int?,
    val trainerFeedback: String?,
    val cancelledAtEpochMillis: Long?,
    val editedAtEpochMillis: Long?,
    val editedByAccountId: String?,
    val serverRevision: Int,
    val localRevision: Long,
    val syncedLocalRevision: Long,
    val syncStatus: String,
    val serverConflictCopy: String?,
    val exercises: List<LocalWorkoutExerciseExport>,
)
