package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

internal class NutritionViewModelRecipeIdsUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(recipeIds: Set<String>) {
        // Replaces the whole set; an empty set clears it.
        model.mutableState.update { it.copy(recipeIds = recipeIds) }
    }
}
