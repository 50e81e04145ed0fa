/*
 * Serializable measurement record with a circumference in centimetres for one site, a client id, a
 * revision integer, a modifying account id, and epoch-millisecond measured and updated times.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class BodyMeasurementDto(
    val id: String,
    val clientId: String,
    val site: String,
    val circumferenceCm: Double,
    val measuredAtEpochMillis: Long,
    val revision: Int,
    val modifiedByAccountId: String,
    val updatedAtEpochMillis: Long
)
