/*
 * Click handler that marks a food for deletion by writing its id into a shared state holder.
 */
package ru.zenrero.app.ui.nutrition

import androidx.compose.runtime.MutableState

import ru.zenrero.app.data.local.FoodProductEntity

internal class RecipeDeleteAction(
    private val food: FoodProductEntity,
    private val state: NutritionUiState,
    private val recipeToDeleteDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Only user-created recipes can be marked for deletion
        recipeToDeleteDelegate.value =
            if (food.id in state.recipeIds) {
                food.id
            } else {
                // Writing null for a food outside recipeIds clears any earlier mark instead of
                // leaving it in place.
                null
            }
    }
}
