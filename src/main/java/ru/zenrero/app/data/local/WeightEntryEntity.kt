/*
 * Room row for one client's weight measurement with its sync state: the revision counters track
 * unpushed edits, and the nullable conflictServer fields hold the server's copy while a conflict
 * is open.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "client_weight_entries",
    indices = [Index(value = ["clientAccountId", "measuredAtEpochMillis"])],
)
data class WeightEntryEntity(
    @PrimaryKey
    val id: String,
    val clientAccountId: String,
    val weightKg: Double,
    val measuredAtEpochMillis: Long,
    val serverRevision: Int,
    val localRevision: Long,
    val syncedLocalRevision: Long,
    val modifiedByAccountId: String,
    val isDeleted: Boolean,
    val syncErrorMessage: String? = null,
    val conflictServerRevision: Int? = null,
    val conflictServerWeightKg: Double? = null,
    val conflictServerMeasuredAtEpochMillis: Long? = null,
    val conflictServerModifiedByAccountId: String? = null,
    val conflictServerIsDeleted: Boolean? = null,
) {
    /**
     * Example: localRevision 5 and syncedLocalRevision 4 give true; equal values give false.
     */
    val hasPendingChanges: Boolean
        get() = localRevision > syncedLocalRevision

    /**
     * Only conflictServerRevision decides this, so the other conflict fields may stay null.
     */
    val hasConflict: Boolean
        get() = conflictServerRevision != null
}
