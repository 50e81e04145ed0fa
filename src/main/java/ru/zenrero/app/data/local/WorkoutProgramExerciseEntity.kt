/*
 * Room row for one exercise inside a program version. Deleting the parent version row also deletes
 * its exercises through the cascading foreign key.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The unique index on programVersionId plus sortOrder means an insert or update that gives two
 * exercises of one version the same position fails.
 */
@Entity(
    tableName = "workout_program_exercises",
    primaryKeys = ["id"],
    foreignKeys = [
        ForeignKey(
            entity = WorkoutProgramVersionEntity::class,
            parentColumns = ["id"],
            childColumns = ["programVersionId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("programVersionId"), Index(value = ["programVersionId", "sortOrder"], unique = true)],
)
/**
 * When those arguments are omitted, warmupSetCount defaults to zero and supersetGroupId to null.
 */
data class WorkoutProgramExerciseEntity(
    val id: String,
    val programVersionId: String,
    val sortOrder: Int,
    val catalogExerciseId: String?,
    val nameSnapshot: String,
    val targetSets: Int,
    val repsMin: Int?,
    val repsMax: Int?,
    val durationSeconds: Int?,
    val distanceMeters: Int?,
    val targetWeightKg: Double?,
    val restSeconds: Int?,
    val warmupSetCount: Int = 0,
    /** null — обычное упражнение. */
    val supersetGroupId: String? = null,
)
