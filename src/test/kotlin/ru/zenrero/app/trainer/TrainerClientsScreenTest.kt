/*
 * UI tests of the trainer's clients screen, built on TrainerWithClient, which signs a trainer into
 * the app container and keeps a client on the stub backend. The screen is shown either on its own
 * through show() or inside the full ZenreRoApp navigation. The client connects or changes sharing
 * permissions through its own API, either before the screen opens or while it is open. waitForText
 * polls for up to 15 seconds, because lists and dialogs fill in asynchronously.
 */
package ru.zenrero.app.trainer

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.remote.SharingPermissionsDto
import ru.zenrero.app.ui.home.ZenreRoApp
import ru.zenrero.app.ui.trainer.TrainerClientsScreen

@RunWith(RobolectricTestRunner::class)
class TrainerClientsScreenTest {
    @get:Rule val rule = createComposeRule()
    private val world = TrainerWithClient()

    @After
    fun stop() = world.stop()

    private fun waitForText(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun show() = rule.setContent {
        TrainerClientsScreen(
            world.container.authRepository,
            world.container.bodyMeasurementRepository,
            world.container.workoutProgramRepository,
            world.trainerId,
        )
    }

    @Test
    fun emptyListOffersAnInvitationCode() {
        show()
        waitForText("Клиентов пока нет")
        rule.onNodeWithText("Пригласить клиента").performClick()
        waitForText("Код приглашения: ")
        rule.onNodeWithText("Скопировать код").assertExists()
    }

    @Test
    fun clientWhoConnectsWhileTheListIsOpenShowsAfterSwitchingTabs() {
        val c = world.container
        rule.setContent {
            ZenreRoApp(
                true, c.authRepository, c.exerciseCatalogRepository, c.workoutProgramRepository, c.workoutSessionRepository,
                c.nutritionRepository, c.weightHistoryRepository, c.bodyMeasurementRepository, world.trainerId, null,
                isDarkTheme = false, onDarkThemeChanged = {}, onSignOut = {}, onChangeTrainer = {},
            )
        }
        waitForText("Клиентов пока нет")
        // The client joins after the empty list has loaded, so the list on screen does not yet
        // include them.
        world.connect()
        // The test expects that leaving the clients tab and coming back loads the list again,
        // which brings the new client in without a manual refresh.
        rule.onNode(hasText("Программы") and hasClickAction()).performClick()
        rule.onNode(hasText("Клиенты") and hasClickAction()).performClick()
        waitForText("Олег")
        rule.onNodeWithText("Клиентов: 1").assertExists()
    }

    @Test
    fun cardOffersOnlyWhatTheClientSharesAndOpensIt() {
        world.connect()
        runBlocking {
            world.clientApi.updateTrainerSharingPermissions(
                world.clientToken,
                world.trainerId,
                SharingPermissionsDto(workouts = false, nutrition = false, weight = true, measurements = true, photos = false),
            )
        }
        show()
        waitForText("Олег")
        // Only the two granted kinds appear in the access line. The buttons tied to the withheld
        // kinds, program assignment included, must not exist.
        rule.onNodeWithText("Доступ к данным: История веса, Замеры тела").assertExists()
        listOf("История тренировок", "Назначить программу", "Дневник питания", "Фото прогресса").forEach {
            rule.onNodeWithText(it).assertDoesNotExist()
        }
        rule.onNodeWithText("Замеры").performClick()
        waitForText("Замеров пока нет")
        rule.onNodeWithText("Добавить замер").assertExists()
        rule.onNodeWithText("Закрыть").performClick()
        // After the measurements sheet closes, disconnecting must first ask for confirmation
        // rather than act at once.
        rule.onNodeWithText("Отключить").performClick()
        waitForText("Отключить клиента?")
    }
}
