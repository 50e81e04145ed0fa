/*
 * Content-type function that returns null for every item, leaving types undistinguished.
 */
package ru.zenrero.app.ui.workout

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
