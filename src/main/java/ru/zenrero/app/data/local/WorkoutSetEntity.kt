package ru.zenrero.app.data.local

/**
 * Measurement fields are nullable; effort, note and completion time default to null.
 */
data class WorkoutSetEntity(
    val id: String,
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
