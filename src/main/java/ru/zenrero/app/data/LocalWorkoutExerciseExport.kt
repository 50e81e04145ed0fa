/*
 * Carries one workout exercise, with its targets and nested set records, as a serializable record,
 * so an exercise and its sets encode and decode together.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so with a default Json configuration every field, nullable ones
 * included, must appear when decoding.
 */
@Serializable
data class LocalWorkoutExerciseExport(
    val id: String,
    val catalogExerciseId: String?,
    val name: String,
    val sortOrder: Int,
    val targetSets: Int,
    val repsMin: Int?,
    val repsMax: Int?,
    val durationSeconds: Int?,
    val distanceMeters: Int?,
    val targetWeightKg: Double?,
    val restSeconds: Int?,
    val warmupSetCount: Int,
    val supersetGroupId: String?,
    val sets: List<LocalWorkoutSetExport>,
)
