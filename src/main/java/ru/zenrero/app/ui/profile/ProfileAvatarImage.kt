/*
 * Decodes image bytes into a bitmap that is downsampled so neither side exceeds MAX_SIDE and is
 * rotated or mirrored to match the EXIF orientation tag. normalizeForUpload builds on
 * decodeOriented. It picks an output format from the MIME type, then alternates re-encoding at
 * falling quality with shrinking the bitmap until the encoded bytes fit MAX_UPLOAD_BYTES. Each
 * intermediate bitmap is recycled as soon as it is replaced.
 */
package ru.zenrero.app.ui.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import androidx.exifinterface.media.ExifInterface

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

internal object ProfileAvatarImage {
    /**
     * Upper bound, in pixels, for each decoded side; it is reached by power-of-two sampling only,
     * so results can be well below it.
     */
    private const val MAX_SIDE = 2400
    private const val MAX_UPLOAD_BYTES = 5 * 1024 * 1024

    fun decodeOriented(bytes: ByteArray): Bitmap? {
        // The first pass reads only the dimensions, so no pixel memory is allocated before the
        // sample size is known.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        // Non-positive bounds mean the bytes could not be parsed as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // Halve the decode size until both sides fit within MAX_SIDE.
        var sampleSize = 1
        // For a 5000x3000 image, 5000/1 and 5000/2 both exceed 2400, but 5000/4 = 1250 does not,
        // so the sample size is 4.
        while (
            bounds.outWidth / sampleSize > MAX_SIDE ||
            bounds.outHeight / sampleSize > MAX_SIDE
        ) {
            sampleSize *= 2
        }

        val source = BitmapFactory.Options()
            .apply { inSampleSize = sampleSize }
            .let { options -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) }
            ?: return null

        // Reading EXIF can throw on formats without it, so any failure is treated as normal
        // orientation.
        val orientation = runCatching {
            ExifInterface(ByteArrayInputStream(bytes)).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val rotation = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_TRANSPOSE -> 90f
            ExifInterface.ORIENTATION_ROTATE_180,
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180f
            ExifInterface.ORIENTATION_ROTATE_270,
            ExifInterface.ORIENTATION_TRANSVERSE -> 270f
            else -> 0f
        }
        // Flip-vertical, transpose and transverse are expressed as a rotation followed by a
        // horizontal mirror, so both can apply at once.
        val mirrored = orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL ||
            orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL ||
            orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
            orientation == ExifInterface.ORIENTATION_TRANSVERSE
        if (rotation == 0f && !mirrored) return source

        // postScale is applied after postRotate, so the mirror flips the already rotated image.
        val matrix = Matrix().apply {
            if (rotation != 0f) postRotate(rotation)
            if (mirrored) postScale(-1f, 1f)
        }
        // createBitmap may return the same instance, so the source is recycled only when a
        // distinct bitmap came back.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            .also { rotated -> if (rotated !== source) source.recycle() }
    }

    fun normalizeForUpload(bytes: ByteArray, mimeType: String): ByteArray {
        var current = decodeOriented(bytes)
            ?: throw IllegalArgumentException("Не удалось прочитать фото. Выбери изображение JPG, PNG или WebP.")
        // Any MIME type other than PNG or WebP is encoded as JPEG; PNG ignores the quality value,
        // so for PNG only the scaling step reduces size.
        val format = when (mimeType) {
            "image/png" -> Bitmap.CompressFormat.PNG
            "image/webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        val qualities = intArrayOf(92, 86, 80, 74, 68, 62)

        // Lower quality and shrink the bitmap step by step until the encoded size fits the limit.
        for (quality in qualities) {
            val output = ByteArrayOutputStream()
            current.compress(format, quality, output)
            val encoded = output.toByteArray()
            // On success the working bitmap is recycled and only the encoded bytes are returned.
            if (encoded.size <= MAX_UPLOAD_BYTES) {
                current.recycle()
                return encoded
            }

            // Each failed pass keeps 78% of each side, so a 2400-pixel side becomes 1872 and then
            // 1460, and never drops below 1.
            val scaled = Bitmap.createScaledBitmap(
                current,
                (current.width * 0.78f).toInt().coerceAtLeast(1),
                (current.height * 0.78f).toInt().coerceAtLeast(1),
                true,
            )
            if (scaled !== current) current.recycle()
            current = scaled
        }

        // All six qualities failed to fit, so the bitmap is freed before the size-limit error is
        // thrown.
        current.recycle()
        throw IllegalArgumentException("Фото профиля должно быть не больше 5 МБ.")
    }
}
