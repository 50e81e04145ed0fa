/*
 * Serializable payload naming a program version, a scheduled date and its exercises.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AssignWorkoutRequestDto(
    val programId: String,
    val programTitle: String,
    val versionId: String,
    val versionNumber: Int,
    val versionTitle: String,
    val scheduledDate: String,
    val exercises: List<WorkoutExerciseDto>
)
