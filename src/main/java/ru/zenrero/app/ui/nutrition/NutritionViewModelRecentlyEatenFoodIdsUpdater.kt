/*
 * Replaces the recently eaten food IDs in the model's state with the given list, in the order
 * passed.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

internal class NutritionViewModelRecentlyEatenFoodIdsUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(foodIds: List<String>) {
        model.mutableState.update { it.copy(recentlyEatenFoodIds = foodIds) }
    }
}
