/*
 * Turns a per-photo key function into an index-based one by applying it to items[index].
 */
package ru.zenrero.app.ui.progress

import ru.zenrero.app.data.remote.ProgressPhotoDto

internal class PhotoItemKeyAt(
    private val key: (ProgressPhotoDto) -> Any,
    private val items: List<ProgressPhotoDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
