/*
 * Replaces the food list in the model's state with the given list, leaving other fields unchanged.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update
import ru.zenrero.app.data.local.FoodProductEntity

internal class NutritionViewModelFoodsUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(foods: List<FoodProductEntity>) {
        model.mutableState.update { it.copy(foods = foods) }
    }
}
