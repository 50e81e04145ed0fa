/*
 * Maps a lazy-list index to the key of the program item there.
 */
package ru.zenrero.app.ui.workout

class ProgramListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
