/*
 * Content-type function for program items that returns null for every item.
 */
package ru.zenrero.app.ui.workout

object NoProgramContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
