/*
 * Checks ProfileAvatarImage.normalizeForUpload on three inputs: a JPEG whose EXIF orientation says
 * rotate 90, a small PNG, and a large noise image declared as PNG. encode writes a bitmap in the
 * given format, and bounds reads only the image size. Results are therefore checked by their
 * dimensions and leading byte without decoding pixels.
 */
package ru.zenrero.app.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.ui.profile.ProfileAvatarImage

@RunWith(RobolectricTestRunner::class)
class ProfileAvatarImageTest {
    private fun encode(bitmap: Bitmap, format: Bitmap.CompressFormat): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(format, 95, it) }.toByteArray()

    /**
     * inJustDecodeBounds makes decodeByteArray fill in outWidth and outHeight without allocating a
     * bitmap.
     */
    private fun bounds(bytes: ByteArray): Pair<Int, Int> =
        BitmapFactory.Options().apply { inJustDecodeBounds = true }
            .also { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it) }
            .let { it.outWidth to it.outHeight }

    @Test
    fun avatarIsTurnedUprightReencodedAndShrunkUnderFiveMegabytes() {
        val file = File.createTempFile("avatar", ".jpg")
        file.writeBytes(encode(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG))
        // EXIF rotate 90 on a 40 by 20 image must come out 20 wide and 40 tall after normalizing.
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        val upright = ProfileAvatarImage.normalizeForUpload(file.readBytes(), "image/heic")
        assertEquals(20 to 40, bounds(upright))
        // A heic MIME type yields JPEG output, whose first byte is 0xFF; the PNG below keeps its
        // format, and its signature starts with 0x89.
        assertEquals(0xFF.toByte(), upright[0])

        val png = ProfileAvatarImage.normalizeForUpload(
            encode(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG),
            "image/png",
        )
        assertEquals(0x89.toByte(), png[0])

        val random = Random(7)
        // A fixed seed makes the noise the same on every run, random pixels compress poorly, and
        // the or sets the alpha byte to fully opaque.
        val noise = Bitmap.createBitmap(2400, 2400, Bitmap.Config.ARGB_8888).apply {
            setPixels(IntArray(2400 * 2400) { random.nextInt() or (0xFF shl 24) }, 0, 2400, 0, 0, 2400, 2400)
        }
        // PNG ignores the quality steps, so only shrinking can bring the noise under the limit.
        val fitted = ProfileAvatarImage.normalizeForUpload(encode(noise, Bitmap.CompressFormat.JPEG), "image/png")
        assertEquals(0x89.toByte(), fitted[0])
        // The result must fit within 5 MiB and be narrower than the 2400 source width, which shows
        // it was downscaled.
        assertTrue(fitted.size <= 5 * 1024 * 1024)
        assertTrue(bounds(fitted).first < 2400)
    }
}
