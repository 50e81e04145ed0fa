/*
 * Immutable snapshot of the catalog screen: search text, group filter and its options, matching
 * exercises, and loading flag, which defaults to true.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.ExerciseCatalogEntity

data class ExerciseCatalogUiState(
    val query: String = "",
    val muscleGroups: List<String> = emptyList(),
    val selectedMuscleGroup: String? = null,
    val exercises: List<ExerciseCatalogEntity> = emptyList(),
    val isLoading: Boolean = true,
)
