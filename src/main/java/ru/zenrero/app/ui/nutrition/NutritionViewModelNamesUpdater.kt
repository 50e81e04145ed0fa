package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

internal class NutritionViewModelNamesUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(names: List<String>) {
        // The lambda can run more than once under contention, so avoid side effects.
        model.mutableState.update { it.copy(recentlyEatenFoodIds = names) }
    }
}
