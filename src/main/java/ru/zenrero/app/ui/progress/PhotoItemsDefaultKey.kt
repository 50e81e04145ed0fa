package ru.zenrero.app.ui.progress

internal object PhotoItemsDefaultKey : (Any?) -> Any? {
    /**
     * A null key makes the lazy list key items by their position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
