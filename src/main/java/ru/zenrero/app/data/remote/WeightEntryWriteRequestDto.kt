/*
 * Serializable body for writing a weight entry against a base revision, including a deletion flag.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WeightEntryWriteRequestDto(
    val baseRevision: Int,
    val weightKg: Double,
    val measuredAtEpochMillis: Long,
    val isDeleted: Boolean,
)
