/*
 * Serializable record of one weight measurement in epoch milliseconds, with its revision, the
 * account that last modified it, and a deletion flag.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WeightEntryDto(
    val id: String,
    val clientId: String,
    val weightKg: Double,
    val measuredAtEpochMillis: Long,
    val revision: Int,
    val modifiedByAccountId: String,
    val isDeleted: Boolean,
    val updatedAtEpochMillis: Long,
)
