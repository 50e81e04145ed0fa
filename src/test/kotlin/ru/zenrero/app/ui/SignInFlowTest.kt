/*
 * Drives MainActivity under Robolectric against a StubApp backend that each test instance creates
 * and closes after the test. The helpers read string resources from the launched activity and wait
 * up to 15 seconds for text to appear. Text fields are picked by their position among nodes that
 * accept text input, so each test relies on the on-screen order of fields. The three tests cover
 * sign-up validation with consent, a client going through profile and trainer connection to home,
 * and a trainer held at e-mail verification who then signs out.
 */
package ru.zenrero.app.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.MainActivity
import ru.zenrero.app.R
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.app.profile.PASSWORD
import ru.zenrero.app.profile.StubApp

/** The start, the account screens and the signed-in shell, through MainActivity against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {
    // Built before the rule launches MainActivity, whose AppContainer reads the base URL it sets.
    private val stub = StubApp()

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() = stub.close()

    /**
     * Resolves through the running activity, so the text matches the resources the screens
     * themselves show.
     */
    private fun text(id: Int) = compose.activity.getString(id)

    /**
     * Polls for at least one node carrying exactly this text and fails after 15 000 ms; it covers
     * screens that change only after a backend round trip.
     */
    private fun waitFor(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The index counts every node with a set-text action in composition order, so on the sign-in
     * screen 0 is the e-mail field and 1 the password field.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    private fun signIn(email: String) {
        field(0).performTextInput(email)
        // PASSWORD is the shared constant the stub uses for the accounts it registers.
        field(1).performTextInput(PASSWORD)
        compose.onNodeWithText(text(R.string.auth_sign_in_action)).performClick()
    }

    @Test
    fun signUpNeedsEveryFieldAndConsentShowsTheServersRefusalThenOpensCheckEmail() {
        compose.onNodeWithText(text(R.string.auth_sign_in_title)).assertExists()
        compose.onNodeWithText(text(R.string.auth_create_account_link)).performClick()
        val create = compose.onNodeWithText(text(R.string.auth_create_account_action))
        val consent = compose.onNodeWithTag("privacy-consent-checkbox")
        // On this screen fields 0, 1 and 2 are taken as name, e-mail and password. The e-mail has
        // no domain suffix, so the server's refusal can be checked once the form is submitted.
        field(1).performTextInput("anna@example")
        field(2).performTextInput(PASSWORD)
        consent.performScrollTo().performClick()
        // E-mail, password and consent are set but the name is empty, so the action must stay
        // disabled.
        create.assertIsNotEnabled()
        field(0).performTextInput("Анна")
        create.assertIsEnabled()
        // Unticking consent disables the action again even though every field is filled.
        consent.performScrollTo().performClick()
        create.assertIsNotEnabled()
        consent.performScrollTo().performClick()
        create.performClick()
        waitFor("Укажите корректный e-mail.")
        // performTextInput appends, so the field now holds the earlier text plus ".org".
        field(1).performTextInput(".org")
        create.performClick()
        // The accepted sign-up opens the check-email screen, which shows the full address that was
        // entered.
        waitFor(text(R.string.email_verification_title))
        compose.onNodeWithText("anna@example.org").assertExists()
    }

    @Test
    fun clientSignsInFillsProfileConnectsByCodeAndReachesHome() {
        // The invitation code comes straight from the stub's API. The value that stub.register
        // returns for the trainer is passed to createTrainerInvitation.
        val code = runBlocking { stub.api.createTrainerInvitation(stub.register("Олег", "coach@example.org", "TRAINER")).code }
        stub.register("Анна", "client@example.org", "CLIENT")
        signIn("client@example.org")
        waitFor(text(R.string.client_profile_title))
        // The profile step is passed with its fields left as they are.
        compose.onNodeWithText(text(R.string.common_continue)).performClick()
        waitFor(text(R.string.trainer_connection_title))
        field(0).performTextInput(code)
        compose.onNodeWithText(text(R.string.trainer_connect_action)).performClick()
        waitFor(text(R.string.home_title))
        // Also requiring a click action selects the nutrition navigation item rather than a plain
        // label with the same text.
        compose.onNode(hasText(text(R.string.nutrition)) and hasClickAction()).assertExists()
    }

    @Test
    fun trainerIsRefusedUntilTheEmailIsVerifiedThenLandsOnClientsAndSignsOut() {
        // Registers directly through the API and does not follow the mailed link, so the first
        // sign-in meets the verification refusal.
        runBlocking { stub.api.register("Олег", "coach@example.org", PASSWORD, "TRAINER", PrivacyDocuments.CONSENT_VERSION) }
        signIn("coach@example.org")
        waitFor("Подтвердите e-mail: перейдите по ссылке из письма. Письмо можно отправить повторно.")
        // Reading the last link mailed to this address confirms the e-mail on the stub. The fields
        // still hold the credentials, so only the sign-in action is pressed again.
        URL(stub.backend.lastMailedLink("coach@example.org")).readText()
        compose.onNodeWithText(text(R.string.auth_sign_in_action)).performClick()
        waitFor(text(R.string.trainer_programs))
        // A trainer lands on the programs area, and the client's home tab is absent.
        compose.onNodeWithText(text(R.string.home)).assertDoesNotExist()
        compose.onNodeWithText(text(R.string.profile)).performClick()
        compose.onNodeWithText("Настройки").performClick()
        // The first logout action is on the settings screen. The second match, limited to a node
        // inside a dialog, confirms it.
        compose.onNodeWithText(text(R.string.logout_confirm_action)).performScrollTo().performClick()
        compose.onNode(hasText(text(R.string.logout_confirm_action)) and hasAnyAncestor(isDialog())).performClick()
        waitFor(text(R.string.auth_sign_in_title))
    }
}
