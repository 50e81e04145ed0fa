/*
 * Renders one row of a lazy food list by index, as a reusable composable item lambda. It reads the
 * food at that index and treats it as a recipe when its id is in state.recipeIds. It then hands
 * FoodChoiceRow three prebuilt handler objects. These handlers write into MutableState holders
 * that the caller owns, so a select or delete here changes the caller's screen state.
 */
package ru.zenrero.app.ui.nutrition

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import ru.zenrero.app.data.local.FoodProductEntity

class NutritionItemContent(
    private val items: List<FoodProductEntity>,
    private val state: NutritionUiState,
    private val selectedFoodIdDelegate: MutableState<String?>,
    private val amountDelegate: MutableState<String>,
    private val useServingDelegate: MutableState<Boolean>,
    private val onToggleFavorite: (FoodProductEntity) -> Unit,
    private val recipeToDeleteDelegate: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index falls outside items.
        val food = items[index]
        val isRecipe = food.id in state.recipeIds
        FoodChoiceRow(
            food = food,
            isRecipe = isRecipe,
            onSelect = remember(selectedFoodIdDelegate, food, amountDelegate, useServingDelegate) {
                FoodSelectAction(food, selectedFoodIdDelegate, amountDelegate, useServingDelegate)
            },
            onToggleFavorite = remember(onToggleFavorite, food) {
                FavoriteToggleAction(onToggleFavorite, food)
            },
            onDeleteRecipe = remember(recipeToDeleteDelegate, food, state) {
                RecipeDeleteAction(food, state, recipeToDeleteDelegate)
            },
        )
    }
}
