/*
 * Tests the progress photo gallery with Compose UI tests on a StubApp, from both sides of a client
 * and trainer link. In the first test a trainer uploads a captioned photo through app.api. The
 * signed-in client opens it from ClientProgressPhotosEntry, previews it and deletes it after a
 * confirmation, and the server list is checked afterwards. In the second test the app is signed in
 * as a trainer linked to a client by invitation code. A fake result registry returns a rotated
 * landscape JPEG as the picked image, and the stored photo must come back portrait and no taller
 * than 2400.
 */
package ru.zenrero.app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.session.AndroidSessionStore
import ru.zenrero.app.ui.progress.ClientProgressPhotosEntry
import ru.zenrero.app.ui.progress.ProgressPhotoGallery
import ru.zenrero.app.ui.theme.ZenreRoTheme

@RunWith(RobolectricTestRunner::class)
class ProgressPhotoGalleryTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app = StubApp()
    private val repository = app.container.authRepository

    @After
    fun close() = app.close()

    private fun jpeg(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            .toByteArray()

    /**
     * Reports whether any node shows the text without failing when none does, so it can be checked
     * repeatedly through app.await.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun clientOpensTheTrainersPhotoAndDeletesItAfterConfirming() {
        val client = app.signIn("Анна", "anna@example.org", "CLIENT")
        // The trainer token from trainerOf may upload photos for this client.
        val trainerToken = app.trainerOf(AndroidSessionStore(app.context).readToken()!!)
        // The caption is what the client later taps to open the preview.
        runBlocking { app.api.uploadProgressPhoto(trainerToken, client.id, "image/jpeg", jpeg(60, 80), System.currentTimeMillis(), "Неделя 1") }
        compose.setContent { ZenreRoTheme { ClientProgressPhotosEntry(repository = repository, accountId = client.id) } }

        // The caption appears only after the photos load, so it is awaited before being clicked.
        compose.onNodeWithText("Открыть").performClick()
        app.await { shown("Неделя 1") }
        compose.onNodeWithText("Неделя 1").performClick()
        // inPreview matches nodes under a container that also holds the image described as a
        // progress photo, which tells the preview's delete button apart from others.
        val inPreview = hasAnyAncestor(hasAnyDescendant(hasContentDescription("Фото прогресса")))
        app.await { compose.onAllNodes(inPreview).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Удалить") and inPreview).performClick()
        // This Delete is the one under the container holding the confirmation question, so it
        // confirms the deletion rather than opening the dialog again.
        compose.onNode(hasText("Удалить") and hasAnyAncestor(hasAnyDescendant(hasText("Удалить фотографию?")))).performClick()
        // The empty state and the deletion message must both show, and the trainer's list on the
        // server must be empty.
        app.await { shown("Фотографий пока нет.") }
        assertTrue(shown("Фотография удалена."))
        assertTrue(runBlocking { app.api.trainerProgressPhotos(trainerToken, client.id) }.isEmpty())
    }

    @Test
    fun trainerUploadsAPickedImageUprightAndWithinTheSideLimit() {
        // The client exists only on the server through app.api; the app session then belongs to
        // the trainer, so repository calls act as the trainer.
        val clientToken = app.register("Анна", "anna@example.org", "CLIENT")
        val clientId = runBlocking { app.api.account(clientToken).id }
        app.signIn("Тренер Олег", "coach@example.org", "TRAINER")
        // The trainer's invitation code, redeemed with the client's token, links the two before
        // the gallery opens.
        runBlocking { app.api.connectTrainer(clientToken, repository.createTrainerInvitation().code) }
        // A landscape camera frame whose EXIF says it was taken in portrait.
        val picked = File(app.context.cacheDir, "picked.jpg").apply { writeBytes(jpeg(3000, 1000)) }
        ExifInterface(picked).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        // Every launch returns RESULT_OK with the picked file's URI at once, so adding a photo
        // uploads that file without a real picker.
        val picker = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
                }
            }
        }
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                ZenreRoTheme { ProgressPhotoGallery(repository = repository, clientId = clientId, onClose = {}) }
            }
        }

        // The empty state confirms the first load finished before the photo is added.
        app.await { shown("Фотографий пока нет.") }
        compose.onNodeWithText("Добавить фото").performClick()
        app.await { shown("Фото добавлено в прогресс клиента.") }
        // After the upload, no Delete text appears anywhere in the trainer's gallery.
        assertTrue(compose.onAllNodesWithText("Удалить").fetchSemanticsNodes().isEmpty())
        val photo = runBlocking { repository.trainerProgressPhotos(clientId) }.single()
        val bytes = runBlocking { repository.trainerProgressPhotoContent(clientId, photo) }
        // Only the image size is decoded. Height greater than width shows the EXIF rotation was
        // applied to the 3000 by 1000 frame, and height at most 2400 shows its 3000 long side was
        // reduced. The size string is the failure message.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it) }
        assertTrue("${bounds.outWidth}x${bounds.outHeight}", bounds.outHeight > bounds.outWidth && bounds.outHeight <= 2400)
    }
}
