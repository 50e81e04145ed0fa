package ru.zenrero.app.profile

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.ui.profile.ProfileAccountViewModel

@RunWith(RobolectricTestRunner::class)
class ProfileAccountViewModelTest {
    private val app = StubApp()
    private val repository = app.container.authRepository

    @After
    fun close() = app.close()

    @Test
    fun avatarIsUploadedLoadedAgainAndDeleted() {
        val account = app.signIn("Анна", "anna@example.org", "CLIENT")
        val picture = File(app.context.cacheDir, "avatar.png").apply {
            outputStream().use { Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val viewModel = ProfileAccountViewModel(repository, account)
        viewModel.uploadAvatar(Uri.fromFile(picture), app.context.contentResolver)
        app.await { !viewModel.state.value.isBusy && viewModel.state.value.infoMessage != null }
        assertNotNull(viewModel.state.value.avatarBytes)

        val reopened = ProfileAccountViewModel(repository, null)
        reopened.refresh()
        app.await { reopened.state.value.account != null && !reopened.state.value.isLoading }
        assertEquals("Анна", reopened.state.value.account?.name)
        assertNotNull(reopened.state.value.avatarBytes)

        reopened.deleteAvatar()
        app.await { !reopened.state.value.isBusy && reopened.state.value.infoMessage != null }
        assertNull(reopened.state.value.avatarBytes)
        assertFalse(runBlocking { repository.profileAvatarExists() })
    }

    @Test
    fun passwordChangesOnlyWithTheCurrentPassword() {
        val account = app.signIn("Анна", "anna@example.org", "CLIENT")
        val viewModel = ProfileAccountViewModel(repository, account)
        viewModel.changePassword("wrong-password-0", "new-secret-pass")
        app.await { !viewModel.state.value.isBusy && viewModel.state.value.errorMessage != null }
        assertNull(viewModel.state.value.infoMessage)

        viewModel.clearMessages()
        viewModel.changePassword(PASSWORD, "new-secret-pass")
        app.await { !viewModel.state.value.isBusy && viewModel.state.value.infoMessage != null }
        assertTrue(viewModel.state.value.infoMessage!!.isNotBlank())
        assertEquals("anna@example.org", runBlocking { app.api.login("anna@example.org", "new-secret-pass") }.account.email)
    }
}
