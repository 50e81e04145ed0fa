/*
 * Carries one workout session record for serialization, with its timestamps, status, optional
 * rating and feedback, and exercises.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be absent from input and decode as null; the fields without
 * defaults are required.
 */
@Serializable
data class WorkoutSessionRecordDto(
    val id: String,
    val assignmentId: String,
    val startedAtEpochMillis: Long,
    val completedAtEpochMillis: Long? = null,
    val cancelledAtEpochMillis: Long? = null,
    val status: String,
    val effortRating: Int? = null,
    val trainerFeedback: String? = null,
    val exercises: List<WorkoutSessionExerciseDto>,
)
