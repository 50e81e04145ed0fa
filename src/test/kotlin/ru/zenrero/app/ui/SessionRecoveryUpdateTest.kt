/*
 * The activity is launched through ActivityScenario, with accounts registered straight on the
 * stub, and the UI is found by string resources wherever those exist. Launching twice within one
 * test checks what lasts from one launch to the next: a stored session, or a postponed update.
 * StubApp is a field, so its backend, network state and WorkManager are ready before the compose
 * rule and any launch, and it is closed after each test.
 */
package ru.zenrero.app.ui

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.zenrero.app.BuildConfig
import ru.zenrero.app.MainActivity
import ru.zenrero.app.R
import ru.zenrero.app.data.remote.ProfileRequestDto
import ru.zenrero.app.profile.PASSWORD
import ru.zenrero.app.profile.StubApp
import ru.zenrero.stub.AppUpdateJson

/** Session restore, password recovery and the update prompt, through MainActivity against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class SessionRecoveryUpdateTest {
    private val stub = StubApp()

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() = stub.close()

    private fun text(id: Int) = stub.context.getString(id)

    /**
     * Allows up to 30 seconds, twice the other waits in these tests.
     */
    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun signIn(email: String, password: String) {
        // The sign-in form is recognised by its two editable fields: the first takes the email and
        // the second the password.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(email)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(password)
        compose.onNodeWithText(text(R.string.auth_sign_in_action)).performClick()
    }

    /** Signs in on one launch and lands on [landing]; the next launch lands there again without signing in. */
    private fun signInThenRelaunch(email: String, landing: String) {
        // use closes the scenario and destroys the activity, so the second launch can only rely on
        // state the app has stored.
        ActivityScenario.launch(MainActivity::class.java).use {
            signIn(email, PASSWORD)
            waitFor(landing)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor(landing)
            // No sign-in button on the second launch shows that the session was restored rather
            // than asked for again.
            compose.onNodeWithText(text(R.string.auth_sign_in_action)).assertDoesNotExist()
        }
    }

    @Test
    fun signedInTrainerIsStillSignedInOnTheNextLaunch() {
        stub.register("Олег", "coach@example.org", "TRAINER")
        signInThenRelaunch("coach@example.org", text(R.string.trainer_programs))
    }

    @Test
    @Config(qualifiers = "ru-w320dp-h690dp") // the start's screen
    fun returningClientSignsInToHomeAndIsRestoredThereOnTheNextLaunch() {
        val token = stub.register("Анна", "client@example.org", "CLIENT")
        // With a saved profile and a linked trainer, the client is expected to land on the home
        // screen after signing in.
        runBlocking { stub.api.saveProfile(token, ProfileRequestDto(170, 65, 30, "MAINTAIN")) }
        stub.trainerOf(token)
        signInThenRelaunch("client@example.org", text(R.string.home_title))
    }

    @Test
    fun passwordRecoveryMailsALinkThatSetsTheNewPassword() {
        stub.register("Олег", "coach@example.org", "TRAINER")
        ActivityScenario.launch(MainActivity::class.java).use {
            // performSemanticsAction calls the node's click action directly, without a touch
            // gesture.
            compose.onNodeWithText(text(R.string.auth_forgot_password)).performSemanticsAction(SemanticsActions.OnClick)
            waitFor(text(R.string.auth_recovery_title))
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("coach@example.org")
            compose.onNodeWithText(text(R.string.auth_send_email)).performClick()
            // orEmpty turns "no mail yet" into an empty text, so the wait keeps polling. The link
            // must be the reset link, not the verification link mailed at registration.
            compose.waitUntil(15_000) { stub.backend.lastMailedLink("coach@example.org").orEmpty().contains("reset-password") }
            val reset = URL(stub.backend.lastMailedLink("coach@example.org")).openConnection() as HttpURLConnection
            reset.requestMethod = "POST"
            reset.doOutput = true
            reset.outputStream.use { it.write("password=new-secret-2".toByteArray()) }
            // 200 means the stub accepted the new password through the mailed link.
            assertEquals(200, reset.responseCode)
            compose.onNodeWithText(text(R.string.auth_back_to_sign_in)).performSemanticsAction(SemanticsActions.OnClick)
            // Signing in with the new password and reaching the trainer's programs shows that the
            // reset took effect.
            signIn("coach@example.org", "new-secret-2")
            waitFor(text(R.string.trainer_programs))
        }
    }

    @Test
    fun newerVersionIsOfferedLaterPostponesItAndDownloadOpensTheLink() {
        // One version code above the build's own, so the app sees a newer release on offer.
        stub.backend.offeredUpdate = AppUpdateJson(BuildConfig.VERSION_CODE + 1, "2.1", "Новые графики", "https://example.org/zenrero.apk")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Доступно обновление 2.1")
            compose.onNodeWithText("Позже").performClick()
            // Postponing hides the prompt at once.
            compose.onNodeWithText("Доступно обновление 2.1").assertDoesNotExist()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            // waitForIdle lets the launch settle before the check that the same version is not
            // offered again.
            compose.onNodeWithText("Доступно обновление 2.1").assertDoesNotExist()
        }
        // A version code above the postponed one, for which the prompt must come back.
        stub.backend.offeredUpdate = AppUpdateJson(BuildConfig.VERSION_CODE + 2, "2.2", "Ещё новее", "https://example.org/zenrero-2.2.apk")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Доступно обновление 2.2")
            compose.onNodeWithText("Скачать").performClick()
            // Robolectric records started activities instead of running them, so the download
            // intent can be read here.
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            // The intent must open the link of the newest release offered.
            assertEquals("https://example.org/zenrero-2.2.apk", opened.dataString)
        }
    }
}
