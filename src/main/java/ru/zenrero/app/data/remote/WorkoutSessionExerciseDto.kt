/*
 * Holds one exercise of a workout session in serialized form, with its targets, rest and warmup
 * counts, superset grouping and sets.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * When decoding, fields without defaults must be present or kotlinx.serialization throws, while
 * absent nullable fields become null.
 */
@Serializable
data class WorkoutSessionExerciseDto(
    val id: String,
    val sourceExerciseId: String,
    val catalogExerciseId: String? = null,
    val sortOrder: Int,
    val nameSnapshot: String,
    val targetSets: Int,
    val repsMin: Int? = null,
    val repsMax: Int? = null,
    val durationSeconds: Int? = null,
    val distanceMeters: Int? = null,
    val targetWeightKg: Double? = null,
    val restSeconds: Int? = null,
    val warmupSetCount: Int,
    val supersetGroupId: String? = null,
    val sets: List<WorkoutSetDto>,
)
