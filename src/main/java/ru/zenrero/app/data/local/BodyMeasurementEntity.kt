/*
 * Stores one circumference reading of a client at one site and time, with its server revision and
 * the account that last modified it.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index leads with clientAccountId, so it also serves filters on the client alone or on the
 * client and site.
 */
@Entity(
    tableName = "client_body_measurements",
    indices = [
        Index(value = ["clientAccountId", "site", "measuredAtEpochMillis"]),
        Index("modifiedByAccountId"),
    ],
)
data class BodyMeasurementEntity(
    @PrimaryKey
    val id: String,
    val clientAccountId: String,
    val site: String,
    val circumferenceCm: Double,
    val measuredAtEpochMillis: Long,
    val serverRevision: Int,
    val modifiedByAccountId: String,
    val updatedAtEpochMillis: Long,
)
