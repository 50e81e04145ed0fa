/*
 * Room row for one numbered version of a workout program, storing a title snapshot and its
 * creator. Deleting the program cascades to its versions.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Because programId plus versionNumber is unique, each number appears once per program, and
 * inserting a duplicate fails.
 */
@Entity(
    tableName = "workout_program_versions",
    primaryKeys = ["id"],
    foreignKeys = [
        ForeignKey(
            entity = WorkoutProgramEntity::class,
            parentColumns = ["id"],
            childColumns = ["programId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("programId"), Index(value = ["programId", "versionNumber"], unique = true)],
)
data class WorkoutProgramVersionEntity(
    val id: String,
    val programId: String,
    val versionNumber: Int,
    val titleSnapshot: String,
    val createdByAccountId: String,
    val createdAtEpochMillis: Long,
)
