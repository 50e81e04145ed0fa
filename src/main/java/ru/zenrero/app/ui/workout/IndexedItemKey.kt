/*
 * Builds a list key from both the index and the item stored there.
 */
package ru.zenrero.app.ui.workout

class IndexedItemKey(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
