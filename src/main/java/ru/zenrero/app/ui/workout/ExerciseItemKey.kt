/*
 * Looks up a per-item key by list index, for lazy list keys.
 */
package ru.zenrero.app.ui.workout

class ExerciseItemKey(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
