/*
 * Content-type function that returns null for every list item.
 */
package ru.zenrero.app.ui.nutrition

object NutritionDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
