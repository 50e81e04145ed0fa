/*
 * Serializable sync request: a session record plus its base revision.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WorkoutSessionSyncRequestDto(
    val baseRevision: Int,
    val session: WorkoutSessionRecordDto
)
