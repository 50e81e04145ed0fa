/*
 * Tests the client's workouts screen end to end. Each test gets a StubBackend, a ZenreRoApi
 * pointed at it and a local workout database, all shut down afterwards. One AuthRepository serves
 * both roles: helpers register and verify a trainer and a client, connect them by invitation code,
 * create a program locally as the trainer and assign it. Calling login switches the account the
 * repository acts for. The tests then render ClientWorkoutsScreen with its view model and either
 * take the plan through start, finish and history, or replace an open workout with a newer plan.
 */
package ru.zenrero.app.workout

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import java.net.URL
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.AccountExportRepository
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.session.AndroidSessionStore
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.data.workout.ExerciseTarget
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.data.workout.WorkoutSessionRepository
import ru.zenrero.app.ui.workout.ClientWorkoutsScreen
import ru.zenrero.app.ui.workout.ClientWorkoutsViewModel
import ru.zenrero.stub.StubBackend

@RunWith(RobolectricTestRunner::class)
class ClientWorkoutsScreenTest {
    @get:Rule val rule = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StubBackend.start()
    private val api = ZenreRoApi(backend.baseUrl)
    private val db = WorkoutTestDatabase.open(context)
    private val auth = AuthRepository(
        api,
        AccountExportRepository(db, context.cacheDir, api::exportAccount),
        AndroidSessionStore(context),
        db.clientProfileDao(),
    )
    private val programs = WorkoutProgramRepository(db.workoutProgramDao())
    private val sessions = WorkoutSessionRepository(db.workoutSessionDao())
    /**
     * Both ids are set by connectAndAssign; a test that reads them without calling it fails on
     * access.
     */
    private lateinit var trainerId: String
    private lateinit var clientId: String

    /**
     * Closes the API client before stopping the backend it talks to, then drops the database.
     */
    @After fun close() {
        api.close()
        backend.stop()
        WorkoutTestDatabase.close(context, db)
    }

    /**
     * Registers, confirms the e-mail by reading the mailed link over plain HTTP, then logs in and
     * returns the user's id. The new account stays logged in.
     */
    private suspend fun signUp(name: String, email: String, role: String): String {
        auth.register(name, email, PASSWORD, role, PrivacyDocuments.CONSENT_VERSION)
        URL(backend.lastMailedLink(email)).readText()
        return auth.login(email, PASSWORD).id
    }

    /** The trainer's program "Сила" (its latest version) assigned to the client for today. */
    private suspend fun assignAsTrainer() {
        // Switches to the trainer for the assignment and back to the client afterwards, so the
        // repository ends up acting as the client the screen shows.
        auth.login(TRAINER, PASSWORD)
        // single() fails unless the trainer has exactly one program.
        val programId = programs.observePrograms(trainerId).first().single().program.id
        // The request is built from the program's editable form and dated today; !! fails if the
        // program cannot be loaded.
        auth.assignWorkout(clientId, programs.assignmentRequest(programs.loadProgramForEdit(trainerId, programId)!!, LocalDate.now().toString()))
        auth.login(CLIENT, PASSWORD)
    }

    /**
     * Order matters. The invitation is created while the trainer is logged in, and connectTrainer
     * runs as the client, because the client's signUp leaves that account logged in.
     */
    private fun connectAndAssign() = runBlocking {
        trainerId = signUp("Тренер", TRAINER, "TRAINER")
        val code = auth.createTrainerInvitation().code
        clientId = signUp("Анна", CLIENT, "CLIENT")
        auth.connectTrainer(code)
        // One bench-press exercise with a 90-second rest, which the active workout shows as
        // "Начать отдых · 1:30".
        programs.createProgram(trainerId, "Сила", listOf(ExerciseTarget("exercise-bench-press", "Жим штанги лёжа", 3, 8, 12, null, null, 90, 0)))
        assignAsTrainer()
    }

    private fun show(): ClientWorkoutsViewModel {
        val viewModel = ClientWorkoutsViewModel(auth, programs, sessions, clientId)
        rule.setContent { ClientWorkoutsScreen(viewModel, sessions, ExerciseCatalogRepository(db.exerciseCatalogDao()), clientId) }
        return viewModel
    }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun assignedPlanIsFetchedStartedFinishedAndListedInHistory() {
        connectAndAssign()
        show()
        waitForText("Сила")
        rule.onNodeWithText("Начать тренировку").performClick()
        waitForText("Начать отдых · 1:30")
        // Retries the scroll until the finish button has entered the list.
        rule.waitUntil(10_000) {
            runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Завершить тренировку")) }.isSuccess
        }
        rule.onNodeWithText("Завершить тренировку").performClick()
        // Confirms the finish without choosing a rating.
        rule.onNodeWithText("Завершить").performClick()
        waitForText("Вернуться к плану")
        rule.onNodeWithText("Вернуться к плану").performClick()
        waitForText("История тренировок")
        rule.waitUntil(10_000) {
            // History lists the finished session as completed and waiting to be sent.
            runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Завершена · ждёт отправки")) }.isSuccess
        }
    }

    @Test
    fun newPlanFromTheTrainerReplacesTheOpenWorkout() {
        connectAndAssign()
        val viewModel = show()
        waitForText("Начать тренировку")
        rule.onNodeWithText("Начать тренировку").performClick()
        waitForText("Начать отдых · 1:30")
        // The open session's id is read from state before the new plan arrives.
        val firstSession = viewModel.state.value.activeSessionId!!
        runBlocking {
            // Publishes a new version with squats in place of bench press, then assigns the
            // program again.
            programs.publishProgramUpdate(trainerId, programs.observePrograms(trainerId).first().single().program.id, "Сила 2",
                listOf(ExerciseTarget("exercise-back-squat", "Приседания со штангой", 3, 5, 5, null, null, 120, 0)))
            assignAsTrainer()
        }
        // refresh pulls the newer assignment, and the screen then offers to switch to it.
        viewModel.refresh()
        waitForText("Тренер назначил новый план")
        rule.onNodeWithText("Перейти к новому плану").performClick()
        waitForText("Приседания со штангой")
        // Switching to the new plan cancels the session that was open.
        assertEquals("CANCELLED", runBlocking { db.workoutSessionDao().workoutSessionForSync(firstSession)!!.session.status })
    }

    private companion object {
        const val PASSWORD = "secret-123"
        const val TRAINER = "coach@example.org"
        const val CLIENT = "anna@example.org"
    }
}
