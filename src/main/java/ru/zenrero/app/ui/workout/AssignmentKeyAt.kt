/*
 * Maps a list index to the key of the item at that index.
 */
package ru.zenrero.app.ui.workout

class AssignmentKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
