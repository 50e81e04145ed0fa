/*
 * Holds a kotlinx-serializable write result: an outcome string and an optional measurement entry.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class BodyMeasurementWriteResponseDto(
    val outcome: String,
    val entry: BodyMeasurementDto?
)
