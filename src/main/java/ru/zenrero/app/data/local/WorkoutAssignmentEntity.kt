/*
 * Room row linking a trainer, a client and one program version on a scheduled date; its indices
 * back lookups by version id and by client or trainer with date.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * scheduledDate and status are plain strings. A program version with assignments cannot be
 * deleted (RESTRICT).
 */
@Entity(
    tableName = "workout_assignments",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutProgramVersionEntity::class,
            parentColumns = ["id"],
            childColumns = ["programVersionId"],
            onDelete = ForeignKey.RESTRICT,
        ),
    ],
    indices = [
        Index("programVersionId"),
        Index(value = ["clientAccountId", "scheduledDate"]),
        Index(value = ["trainerAccountId", "scheduledDate"]),
    ],
)
/**
 * Since scheduledDate is text, SQLite orders and range-filters it by string comparison.
 */
data class WorkoutAssignmentEntity(
    @PrimaryKey val id: String,
    val trainerAccountId: String,
    val clientAccountId: String,
    val programVersionId: String,
    val scheduledDate: String,
    val status: String,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
)
