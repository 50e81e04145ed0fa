/*
 * Room table of the exercises in a workout session; each row copies the exercise's name and
 * targets at session time, so later catalog edits leave it unchanged.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a session cascades to its exercises. The unique (sessionId, sortOrder) index forbids
 * two exercises sharing a position within one session, so inserting a duplicate fails.
 */
@Entity(
    tableName = "workout_session_exercises",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutSessionEntity::class,
            parentColumns = ["id"],
            childColumns = ["sessionId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("sessionId"), Index(value = ["sessionId", "sortOrder"], unique = true)],
)
data class WorkoutSessionExerciseEntity(
    @PrimaryKey val id: String,
    val sessionId: String,
    val sourceExerciseId: String,
    /** Id из каталога на момент старта ([ExerciseCatalogEntity.id]), если известен. */
    val catalogExerciseId: String?,
    val sortOrder: Int,
    val nameSnapshot: String,
    val targetSets: Int,
    val repsMin: Int?,
    val repsMax: Int?,
    val durationSeconds: Int?,
    val distanceMeters: Int?,
    val targetWeightKg: Double?,
    val restSeconds: Int?,
    val warmupSetCount: Int,
    val supersetGroupId: String?,
)
