/*
 * Drives TrainerProfileRoute against the stub backend that StubApp starts. The app signs in as a
 * trainer, and the profile must show the account's name and role. The test then opens the settings
 * tab, changes the password through the dialog, and asks the server directly whether the new
 * password works. Last, the sign-out button must call onLogout. Each test gets its own StubApp,
 * closed in @After, so WorkManager, the database singleton and the backend do not carry over into
 * the next test.
 */
package ru.zenrero.app.profile

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.ui.profile.TrainerProfileRoute
import ru.zenrero.app.ui.theme.ZenreRoTheme

@RunWith(RobolectricTestRunner::class)
class TrainerProfileRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Built as a field, so the backend and the app container exist before the test method runs and
     * before setContent composes the route.
     */
    private val app = StubApp()

    @After
    fun close() = app.close()

    /**
     * Counts matching nodes instead of asserting on them, so it returns false rather than failing
     * while data is still loading, which lets app.await poll it.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun trainerSeesTheAccountChangesThePasswordAndSignsOut() {
        app.signIn("Тренер Олег", "coach@example.org", "TRAINER")
        var signedOut = false
        compose.setContent {
            ZenreRoTheme {
                TrainerProfileRoute(repository = app.container.authRepository, onLogout = { signedOut = true }, onAccountDeleted = {})
            }
        }
        // The account's name reaches the screen asynchronously, so await idles the main looper
        // until it shows, failing after 15 seconds.
        app.await { shown("Тренер Олег") }
        assertTrue(shown("Тренер"))

        compose.onNodeWithText("Настройки").performClick()
        compose.onNodeWithText("Скачай копию своего профиля, программ и списка клиентов в одном архиве.").assertExists()
        compose.onNodeWithText("Изменить пароль").performScrollTo().performClick()
        compose.onNodeWithText("Текущий пароль").performTextInput(PASSWORD)
        compose.onNodeWithText("Новый пароль").performTextInput("new-secret-pass")
        compose.onNodeWithText("Повтори новый пароль").performTextInput("new-secret-pass")
        compose.onNodeWithText("Изменить").performClick()
        // A success message closes the dialog; the session card keeps showing it.
        app.await { !shown("Смена пароля") }
        // Logs in through the test's own API client rather than the app, so the server itself
        // confirms that the new password now works.
        assertEquals("coach@example.org", runBlocking { app.api.login("coach@example.org", "new-secret-pass") }.account.email)

        compose.onNodeWithText("Выйти").performScrollTo().performClick()
        // No wait comes before this check, so onLogout must have run within the click itself.
        assertTrue(signedOut)
    }
}
