/*
 * Serializable sync reply: an outcome string and a nullable current session.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WorkoutSessionSyncResponseDto(
    val outcome: String,
    val current: SyncedWorkoutSessionDto?
)
