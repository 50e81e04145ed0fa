/*
 * Holds one weight entry's local state, revision counters, deletion flag and optional server-side
 * conflict values as a record that kotlinx.serialization can encode.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * Every conflictServer field is nullable, so an entry can carry none, some or all of the server's
 * competing values.
 */
@Serializable
data class LocalWeightEntryExport(
    val id: String,
    val weightKg: Double,
    val measuredAtEpochMillis: Long,
    val serverRevision: Int,
    val localRevision: Long,
    val syncedLocalRevision: Long,
    val deleted: Boolean,
    val conflictServerRevision: Int?,
    val conflictServerWeightKg: Double?,
    val conflictServerMeasuredAtEpochMillis: Long?,
    val conflictServerModifiedByAccountId: String?,
    val conflictServerIsDeleted: Boolean?,
)
