/*
 * Pairs a catalog exercise with its planned values, kept as unparsed strings, plus an optional
 * superset group id that defaults to null.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.ExerciseCatalogEntity

data class ProgramExerciseDraft(
    val exercise: ExerciseCatalogEntity,
    val sets: String,
    val repsMin: String,
    val repsMax: String,
    val durationMinutes: String,
    val distanceMeters: String,
    val targetWeightKg: String,
    val restSeconds: String,
    val supersetGroupId: String? = null
)
