/*
 * Adapts a per-food content-type function to the index-based form a lazy list expects, by looking
 * up items[index].
 */
package ru.zenrero.app.ui.nutrition

class NutritionItemContentType(
    private val contentType: (ru.zenrero.app.data.local.FoodProductEntity) -> Any?,
    private val items: List<ru.zenrero.app.data.local.FoodProductEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
