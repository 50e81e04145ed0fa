package ru.zenrero.app.ui.trainer

// Default content type for measurement list items: every item maps to null.
internal object MeasurementItemDefaultContentType : (Any?) -> Nothing? {
    /**
     * Null puts every item under one content type, so item slots can be reused.
     */
    override fun invoke(item: Any?): Nothing? = null
}
