/*
 * Defines the Room table row for one workout session, storing copies of the program title and
 * version number alongside rest timer state, rating, feedback and edit details. Status and sync
 * state are kept as plain strings drawn from the companion constants.
 */
package ru.zenrero.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * SQLite can use each composite index only for queries that constrain its leading columns in the
 * listed order.
 */
@Entity(
    tableName = "workout_sessions",
    indices = [
        Index("assignmentId"),
        Index(value = ["clientAccountId", "status", "startedAtEpochMillis"]),
        Index(value = ["syncStatus", "clientAccountId"]),
    ],
)
/**
 * Every SQL default declared in the constructor matches its Kotlin default, so rows inserted
 * outside Room get the same values.
 */
data class WorkoutSessionEntity(
    @PrimaryKey val id: String,
    val assignmentId: String,
    val clientAccountId: String,
    val trainerAccountId: String,
    val programVersionId: String,
    val programTitleSnapshot: String,
    val programVersionNumber: Int,
    val startedAtEpochMillis: Long,
    val completedAtEpochMillis: Long? = null,
    val status: String = STATUS_IN_PROGRESS,
    val restTimerEndsAtEpochMillis: Long? = null,
    val restDurationSeconds: Int = 90,
    val effortRating: Int? = null,
    val trainerFeedback: String? = null,
    val cancelledAtEpochMillis: Long? = null,
    val editedAtEpochMillis: Long? = null,
    val editedByAccountId: String? = null,
    @ColumnInfo(defaultValue = "0") val serverRevision: Int = 0,
    @ColumnInfo(defaultValue = "0") val localRevision: Long = 0L,
    @ColumnInfo(defaultValue = "0") val syncedLocalRevision: Long = 0L,
    @ColumnInfo(defaultValue = "PENDING") val syncStatus: String = SYNC_PENDING,
    val syncConflictServerCopyJson: String? = null,
    val syncErrorMessage: String? = null
) {
    /**
     * These strings are persisted as column text, so changing a value would no longer match rows
     * already stored with the old one.
     */
    companion object {
        const val STATUS_IN_PROGRESS = "IN_PROGRESS"
        const val STATUS_COMPLETED = "COMPLETED"
        const val STATUS_CANCELLED = "CANCELLED"
        const val SYNC_PENDING = "PENDING"
        const val SYNCED = "SYNCED"
        const val SYNC_CONFLICT = "CONFLICT"
        const val SYNC_ERROR = "ERROR"
    }
}
