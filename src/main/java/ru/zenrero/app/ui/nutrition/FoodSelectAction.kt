/*
 * Click handler that selects one food and resets the entry form through state holders shared with
 * the caller.
 */
package ru.zenrero.app.ui.nutrition

import androidx.compose.runtime.MutableState

import ru.zenrero.app.data.local.FoodProductEntity

internal class FoodSelectAction(
    private val food: FoodProductEntity,
    private val selectedFoodIdDelegate: MutableState<String?>,
    private val amountDelegate: MutableState<String>,
    private val useServingDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedFoodIdDelegate.value = food.id
        // The amount resets to the text 100 and serving mode turns off, so a new pick never keeps
        // the previous food's quantity.
        amountDelegate.value = "100"
        useServingDelegate.value = false
    }
}
