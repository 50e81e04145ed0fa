/*
 * Renders one catalog row of a lazy list by index. The row is marked selected when any draft in
 * the state has the same exercise id, and its click toggles that exercise.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import ru.zenrero.app.data.local.ExerciseCatalogEntity

class ExerciseItemContent(
    private val items: List<*>,
    private val state: TrainerProgramsUiState,
    private val onToggleExercise: (ExerciseCatalogEntity) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val exercise = items[index] as ExerciseCatalogEntity
        val isSelected = state.selectedExercises.any { it.exercise.id == exercise.id }
        CatalogExerciseRow(
            exercise = exercise,
            isSelected = isSelected,
            onClick = remember(onToggleExercise, exercise) { ToggleCatalogExerciseClick(onToggleExercise, exercise) }
        )
    }
}
