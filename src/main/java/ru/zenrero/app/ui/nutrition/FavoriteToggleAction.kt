/*
 * Binds one food to a favorite callback as a no-argument click handler for its row.
 */
package ru.zenrero.app.ui.nutrition

import ru.zenrero.app.data.local.FoodProductEntity

internal class FavoriteToggleAction(
    private val onToggleFavorite: (FoodProductEntity) -> Unit,
    private val food: FoodProductEntity,
) : () -> Unit {
    override fun invoke() {
        onToggleFavorite(food)
    }
}
