package ru.zenrero.app.ui.workout

/**
 * Every row gets a null content type, whatever the item.
 */
class IndexedNoContentType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only so that an invalid index still fails.
        items[index]
        return null
    }
}
