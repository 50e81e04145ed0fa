package ru.zenrero.app.ui.progress

internal object PhotoItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Null puts every item under one content type, so item slots can be reused.
     */
    override fun invoke(item: Any?): Nothing? = null
}
