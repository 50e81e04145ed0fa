/*
 * Describes one exercise in a workout as a serializable record, with its optional targets left
 * null unless given.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input; the rest are required.
 */
@Serializable
data class WorkoutExerciseDto(
    val sortOrder: Int,
    val catalogExerciseId: String? = null,
    val name: String,
    val targetSets: Int,
    val repsMin: Int? = null,
    val repsMax: Int? = null,
    val durationSeconds: Int? = null,
    val distanceMeters: Int? = null,
    val targetWeightKg: Double? = null,
    val restSeconds: Int? = null,
    val warmupSetCount: Int = 0,
    val supersetGroupId: String? = null,
)
