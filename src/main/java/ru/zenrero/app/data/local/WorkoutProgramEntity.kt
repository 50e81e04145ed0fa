/*
 * Defines the workout_programs table: one row per program, keyed by a string id, indexed by
 * trainer, and unarchived unless set otherwise.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "workout_programs", indices = [Index("trainerAccountId")])
data class WorkoutProgramEntity(
    @PrimaryKey val id: String,
    val trainerAccountId: String,
    val title: String,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
    val isArchived: Boolean = false,
)
