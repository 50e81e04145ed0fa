/*
 * Serializable write payload with a baseRevision integer plus site, circumference and measurement
 * time, but no id, client, modifier or updated-time fields.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class BodyMeasurementWriteRequestDto(
    val baseRevision: Int,
    val site: String,
    val circumferenceCm: Double,
    val measuredAtEpochMillis: Long
)
