/*
 * Returns null for every item, so all items share one content type.
 */
package ru.zenrero.app.ui.trainer

object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
