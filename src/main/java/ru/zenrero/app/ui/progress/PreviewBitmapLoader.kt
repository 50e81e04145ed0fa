/*
 * Decodes the preview's whole byte array into a Compose ImageBitmap; the result is null when
 * BitmapFactory cannot decode the bytes.
 */
package ru.zenrero.app.ui.progress

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

internal class PreviewBitmapLoader(private val preview: ProgressPhotoPreview) {
    fun load(): ImageBitmap? = BitmapFactory.decodeByteArray(preview.bytes, 0, preview.bytes.size)?.asImageBitmap()
}
