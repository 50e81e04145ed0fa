/*
 * Holds one workout assignment in serializable form, pairing a trainer and client with a scheduled
 * date, status, program version and its exercises.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding needs every field to be present.
 */
@Serializable
data class WorkoutAssignmentDto(
    val id: String,
    val trainerId: String,
    val trainerName: String,
    val clientId: String,
    val scheduledDate: String,
    val status: String,
    val createdAtEpochMillis: Long,
    val programId: String,
    val programTitle: String,
    val versionId: String,
    val versionNumber: Int,
    val versionTitle: String,
    val exercises: List<WorkoutExerciseDto>,
)
