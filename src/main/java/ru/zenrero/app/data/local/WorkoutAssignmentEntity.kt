package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * scheduledDate and status are plain strings; no foreign keys are declared.
 */
@Entity(tableName = "workout_assignments")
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
