/*
 * Turns a per-photo content-type function into an index-based one by reading items[index]; an
 * out-of-range index throws.
 */
package ru.zenrero.app.ui.progress

import ru.zenrero.app.data.remote.ProgressPhotoDto

internal class PhotoItemContentTypeAt(
    private val contentType: (ProgressPhotoDto) -> Any?,
    private val items: List<ProgressPhotoDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
