/*
 * Adapts a per-food key function to index lookup, so each list key follows its food rather than
 * its position.
 */
package ru.zenrero.app.ui.nutrition

class NutritionItemKey(
    private val key: (ru.zenrero.app.data.local.FoodProductEntity) -> Any,
    private val items: List<ru.zenrero.app.data.local.FoodProductEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
