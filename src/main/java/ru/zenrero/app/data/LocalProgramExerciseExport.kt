/*
 * Serializable record of one program exercise: its order, optional catalog id, and targets for
 * sets, reps, time, distance, weight, rest, warmup and superset.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every one, nullable ones included, must be passed.
 */
@Serializable
data class LocalProgramExerciseExport(
    val sortOrder: Int,
    val catalogExerciseId: String?,
    val name: String,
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
