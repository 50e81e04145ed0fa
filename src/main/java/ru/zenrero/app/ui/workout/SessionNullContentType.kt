/*
 * Content-type function that puts every session item in one null type.
 */
package ru.zenrero.app.ui.workout

object SessionNullContentType : Function1<Any, Nothing?> {
    override fun invoke(input: Any): Nothing? = null
}
