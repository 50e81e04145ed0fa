/*
 * Drives the client profile screen through Compose UI tests under Robolectric, using a StubApp
 * whose container supplies the repositories and whose api is called directly to set up or read
 * server-side data. Each test signs in a client with a saved profile through signedInClient,
 * renders ClientProfileRoute, and acts on it by visible text. It then checks the outcome both on
 * screen and through app.api or the repositories. Results that depend on background work are
 * checked through app.await rather than right after the click.
 */
package ru.zenrero.app.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.remote.BodyMeasurementWriteRequestDto
import ru.zenrero.app.data.session.AndroidSessionStore
import ru.zenrero.app.ui.profile.ClientProfileRoute
import ru.zenrero.app.ui.theme.ZenreRoTheme

/**
 * JUnit creates a new instance for each test, so each test gets its own StubApp from the field
 * initializer, and close releases it afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class ClientProfileRouteTest {
    /**
     * An Android compose rule with a ComponentActivity gives the settings test a real activity,
     * whose contentResolver and started activities it inspects.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app = StubApp()
    /**
     * The setup, the route and the assertions all work through this one repository object.
     */
    private val repository = app.container.authRepository

    @After
    fun close() = app.close()

    /**
     * Signs in a client and stores a profile whose 180 cm height the first test looks for and
     * whose GAIN goal it changes to LOSE. It returns the account with the token saved by sign-in;
     * the !! fails the test at once if no token was stored.
     */
    private fun signedInClient(): Pair<AccountDto, String> {
        val account = app.signIn("Анна", "anna@example.org", "CLIENT")
        runBlocking { repository.saveClientProfile(180, 76, 24, "GAIN") }
        return account to AndroidSessionStore(app.context).readToken()!!
    }

    /**
     * onTrainerDisconnected defaults to a no-op so that only the trainer test has to pass one.
     * setContent may run once per test, so each test uses either this or its own content.
     */
    private fun showRoute(account: AccountDto, onTrainerDisconnected: () -> Unit = {}) = compose.setContent {
        ZenreRoTheme {
            ClientProfileRoute(
                repository = repository,
                weightHistoryRepository = app.container.weightHistoryRepository,
                bodyMeasurementRepository = app.container.bodyMeasurementRepository,
                accountId = account.id,
                onLogout = {},
                initialAccount = account,
                onTrainerDisconnected = onTrainerDisconnected,
            )
        }
    }

    /**
     * onAllNodesWithText with fetchSemanticsNodes returns an empty list instead of failing when
     * nothing matches, so it can be checked repeatedly while waiting.
     */
    private fun waitForText(text: String) =
        app.await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun profileTabShowsMetricsAndTrainersMeasurementsAndSavesTheEditedGoal() {
        val (account, token) = signedInClient()
        // The trainer token may write this client's measurements, so the waist entry must appear
        // in the profile with the trainer label.
        val trainerToken = app.trainerOf(token)
        runBlocking {
            app.api.writeTrainerBodyMeasurement(
                trainerToken, account.id, "waist-1", BodyMeasurementWriteRequestDto(0, "WAIST", 80.0, System.currentTimeMillis()),
            )
        }
        // The route is shown only after the measurement exists, so the first load already includes
        // it.
        showRoute(account)

        // Waiting for the waist label makes sure loading has finished before the plain
        // assertExists checks below.
        waitForText("Талия")
        compose.onNodeWithText("180 см").assertExists()
        compose.onNodeWithText("Внесено тренером").assertExists()
        // performScrollTo brings each item of the scrolling form into view before it is clicked:
        // edit opens the form, the lose-weight choice changes the goal, and save sends it.
        compose.onNodeWithText("Изменить параметры").performScrollTo().performClick()
        compose.onNodeWithText("Снизить вес").performScrollTo().performClick()
        compose.onNodeWithText("Сохранить изменения").performScrollTo().performClick()
        // The server profile is polled until its goal reads LOSE, which is what choosing the
        // lose-weight option must save.
        app.await { runBlocking { app.api.clientProfile(token).goal } == "LOSE" }
    }

    @Test
    fun trainerAccessTogglesSharingConnectsByCodeAndDisconnects() {
        val (account, token) = signedInClient()
        // trainerToken reads the first trainer's client list so the test can check the sharing
        // permission after the switch is clicked.
        val trainerToken = app.trainerOf(token)
        // A second trainer is registered and creates an invitation; the client later types its
        // code in.
        val code = runBlocking { app.api.createTrainerInvitation(app.register("Ирина", "ira@example.org", "TRAINER")).code }
        var disconnected = false
        // disconnected is set by the route's callback and read through app.await at the end.
        showRoute(account, onTrainerDisconnected = { disconnected = true })
        compose.onNodeWithText("Настройки").performClick()
        // The settings tab names the currently linked trainer, which shows the first link has
        // loaded.
        waitForText("Твой тренер: Тренер Олег")

        // The five sharing switches stand in SharedDataCategory order; photos come last.
        compose.onAllNodes(isToggleable() and hasAnySibling(hasText("Фото прогресса")))[4].performScrollTo().performClick()
        // After clicking the photos switch, the trainer's single client must report photo sharing
        // off, which implies it started on.
        app.await { !runBlocking { app.api.trainerClients(trainerToken) }.single().permissions.photos }

        compose.onNodeWithText("Код приглашения").performScrollTo().performTextInput(code)
        compose.onNodeWithText("Подключиться").performScrollTo().performClick()
        // After connecting by code, the header must name the second trainer.
        waitForText("Твой тренер: Ирина")

        // The first Disconnect opens a confirmation; the second match is limited to the dialog so
        // the screen button with the same text is not clicked again.
        compose.onAllNodesWithText("Отключить")[0].performScrollTo().performClick()
        compose.onNode(hasText("Отключить") and hasAnyAncestor(isDialog())).performClick()
        app.await { disconnected }
        // Two trainers were linked during this test, yet one disconnect must leave the client's
        // trainer list empty.
        assertTrue(runBlocking { repository.clientTrainers() }.isEmpty())
    }

    @Test
    fun settingsSwitchThemeOpenHelpExportSignOutAndDeleteTheAccountWithItsLocalData() {
        val (account, _) = signedInClient()
        // A local weight entry is added so that the final check can prove account deletion wipes
        // local data.
        runBlocking { app.container.weightHistoryRepository.addEntry(account.id, 72.5, System.currentTimeMillis()) }
        val archive = ByteArrayOutputStream()
        val destination = Uri.parse("content://downloads/zenrero-export.zip")
        // Robolectric's shadow content resolver routes writes to destination into the in-memory
        // archive, so the exported zip can be read back.
        shadowOf(compose.activity.contentResolver).registerOutputStream(destination, archive)
        // Every launch is answered at once with RESULT_OK and destination, so the export writes to
        // the registered URI without a system document picker.
        val picker = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(destination))
                }
            }
        }
        var darkTheme = false
        var signedOut = false
        var deleted = false
        // The content is set here instead of through showRoute because the picker must be provided
        // around the route and the deletion and theme callbacks are needed.
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                ZenreRoTheme {
                    ClientProfileRoute(
                        repository = repository,
                        weightHistoryRepository = app.container.weightHistoryRepository,
                        bodyMeasurementRepository = app.container.bodyMeasurementRepository,
                        accountId = account.id,
                        onLogout = { signedOut = true },
                        onAccountDeleted = { deleted = true },
                        onDarkThemeChanged = { darkTheme = it },
                    )
                }
            }
        }
        compose.onNodeWithText("Настройки").performClick()

        // onNode fails unless exactly one switch sits beside the off status text; clicking that
        // dark theme switch must call onDarkThemeChanged with true.
        compose.onNode(isToggleable() and hasAnySibling(hasText("Выключена"))).performScrollTo().performClick()
        assertTrue(darkTheme)
        compose.onNodeWithText("Политика обработки данных").performScrollTo().performClick()
        // The privacy policy item must start an activity whose data is the policy address;
        // shadowOf reads the intent Robolectric recorded.
        assertEquals("https://fitapp.example/privacy", shadowOf(compose.activity).nextStartedActivity.dataString)

        compose.onNodeWithText("Выгрузить данные").performScrollTo().performClick()
        waitForText("Архив с данными сохранён.")
        // generateSequence stops at the first null, so every entry name is read until nextEntry
        // runs out.
        val names = ZipInputStream(ByteArrayInputStream(archive.toByteArray())).use { zip ->
            generateSequence { zip.nextEntry?.name }.toList()
        }
        // names.toString() is the failure message, so a missing file shows what the archive did
        // hold.
        assertTrue(names.toString(), "account.json" in names && "local-data.json" in names)

        compose.onNodeWithText("Выйти").performScrollTo().performClick()
        // onLogout is checked right after the click, so the test expects it to be called before
        // the click returns.
        assertTrue(signedOut)

        compose.onNodeWithText("Удалить аккаунт").performScrollTo().performClick()
        compose.onNodeWithText("Подтвердите паролем").performTextInput(PASSWORD)
        compose.onNode(hasText("Удалить") and hasAnyAncestor(isDialog())).performClick()
        app.await { deleted }
        // After deletion the account's local weight entries must be gone, and logging in with the
        // old password must fail on the server.
        assertTrue(runBlocking { app.container.weightHistoryRepository.observeEntries(account.id).first() }.isEmpty())
        assertTrue(runCatching { runBlocking { app.api.login("anna@example.org", PASSWORD) } }.isFailure)
    }
}
