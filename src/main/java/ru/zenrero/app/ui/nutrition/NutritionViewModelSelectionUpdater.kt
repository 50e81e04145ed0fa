package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

internal class NutritionViewModelSelectionUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(selectedIds: Set<String>) {
        // Replaces the whole set; an empty set clears every selection.
        model.mutableState.update { it.copy(recipeIds = selectedIds) }
    }
}
