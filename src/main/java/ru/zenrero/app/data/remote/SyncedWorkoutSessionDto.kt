/*
 * Wraps a workout session record with its revision, its update time in epoch milliseconds and a
 * nullable modifying account ID.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SyncedWorkoutSessionDto(
    val revision: Int,
    val updatedAtEpochMillis: Long,
    val modifiedByAccountId: String?,
    val session: WorkoutSessionRecordDto
)
