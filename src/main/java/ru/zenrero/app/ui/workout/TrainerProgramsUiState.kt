/*
 * Holds the trainer programs screen state: the program list, the exercise catalog with its query
 * and muscle-group filter, and the editor's title and chosen exercises.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.ExerciseCatalogEntity
import ru.zenrero.app.data.local.WorkoutProgramListItem

/**
 * isLoading defaults to true, while the other flags default to false and the lists to empty, so a
 * default instance is loading with no data.
 */
data class TrainerProgramsUiState(
    val programs: List<WorkoutProgramListItem> = emptyList(),
    val catalog: List<ExerciseCatalogEntity> = emptyList(),
    val muscleGroups: List<String> = emptyList(),
    val query: String = "",
    val selectedMuscleGroup: String? = null,
    val isEditorOpen: Boolean = false,
    val isLoadingEditor: Boolean = false,
    val editingProgramId: String? = null,
    val title: String = "",
    val selectedExercises: List<ProgramExerciseDraft> = emptyList(),
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val errorMessage: String? = null
)
