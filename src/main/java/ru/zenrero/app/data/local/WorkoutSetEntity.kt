/*
 * Room table of single workout sets, each owned by a session-exercise row. Deleting that parent
 * row removes its sets through the cascading foreign key.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on sessionExerciseId plus setNumber means each set number can appear only once
 * per session exercise, so a second row with the same pair breaks the constraint.
 */
@Entity(
    tableName = "workout_sets",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutSessionExerciseEntity::class,
            parentColumns = ["id"],
            childColumns = ["sessionExerciseId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("sessionExerciseId"), Index(value = ["sessionExerciseId", "setNumber"], unique = true)],
)
/**
 * The four metrics are all nullable, so a set stores only the ones that apply to it.
 */
data class WorkoutSetEntity(
    @PrimaryKey val id: String,
    val sessionExerciseId: String,
    val setNumber: Int,
    val weightKg: Double?,
    val repetitions: Int?,
    val durationSeconds: Int?,
    val distanceMeters: Double?,
    val isWarmup: Boolean,
    val effortRating: Int? = null,
    val note: String? = null,
    val completedAtEpochMillis: Long? = null,
)
