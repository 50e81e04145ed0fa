/*
 * Renders ClientHomeScreen through a real ClientHomeViewModel backed by a test database and a
 * StubBackend, with no session signed in. The cache is filled first: one trainer assignment for
 * today, a finished session of it and one snack. The test then reads the home cards, which are the
 * completed and planned counts, the workout and the food totals, and finally presses ‹ to reach an
 * empty previous day.
 */
package ru.zenrero.app.home

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.AccountExportRepository
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.local.WorkoutAssignmentEntity
import ru.zenrero.app.data.local.WorkoutProgramEntity
import ru.zenrero.app.data.local.WorkoutProgramExerciseEntity
import ru.zenrero.app.data.local.WorkoutProgramVersionEntity
import ru.zenrero.app.data.nutrition.NutritionRepository
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.session.AndroidSessionStore
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.data.workout.WorkoutSessionRepository
import ru.zenrero.app.ui.home.ClientHomeScreen
import ru.zenrero.app.ui.home.ClientHomeViewModel
import ru.zenrero.app.workout.WorkoutTestDatabase
import ru.zenrero.stub.StubBackend

@RunWith(RobolectricTestRunner::class)
class ClientHomeScreenTest {
    @get:Rule val rule = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StubBackend.start()
    private val api = ZenreRoApi(backend.baseUrl)
    private val db = WorkoutTestDatabase.open(context)

    @After fun close() {
        api.close()
        backend.stop()
        WorkoutTestDatabase.close(context, db)
    }

    /**
     * Polls for up to ten seconds, because the view model fills the screen asynchronously after
     * setContent.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Retried until the scroll succeeds. performScrollToNode throws while no matching item exists
     * yet, and runCatching turns that throw into false for waitUntil.
     */
    private fun scrollTo(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring)) }.isSuccess
    }

    @Test
    fun todaysWorkoutFoodAndWeeklyProgressThenAnotherDay() {
        // Today's date in ISO form, the same form the assignment date uses, so the assignment
        // falls on the day the screen opens with.
        val today = LocalDate.now().toString()
        val sessions = WorkoutSessionRepository(db.workoutSessionDao())
        runBlocking {
            db.workoutProgramDao().cacheClientAssignment(
                WorkoutProgramEntity("p1", "trainer", "Сила", 1, 1),
                WorkoutProgramVersionEntity("v1", "p1", 1, "Сила", "trainer", 1),
                listOf(WorkoutProgramExerciseEntity("v1-0", "v1", 0, "exercise-bench-press", "Жим штанги лёжа", 3, 8, 12, null, null, 60.0, 90)),
                WorkoutAssignmentEntity("a1", "trainer", "client", "v1", today, "ASSIGNED", 1, 1),
            )
            // Starting and then finishing the assignment produces the single completed workout the
            // screen reports.
            sessions.finishWorkout("client", sessions.startAssignedWorkout("a1", "client"), 7, null)
            db.nutritionDao().insertEntry(FoodDiaryEntryEntity("e1", "client", "food-pistachio", "Фисташки", "SNACK", today, 20.0, 112.0, 4.0, 9.0, 5.4, 1))
        }
        // Not signed in: the assignment refresh fails quietly and the cached data is shown.
        val auth = AuthRepository(api, AccountExportRepository(db, context.cacheDir, api::exportAccount), AndroidSessionStore(context), db.clientProfileDao())
        val viewModel = ClientHomeViewModel(
            auth,
            WorkoutProgramRepository(db.workoutProgramDao()),
            sessions,
            NutritionRepository(db.nutritionDao()),
            "client",
        )
        rule.setContent { ClientHomeScreen(viewModel) }
        waitForText("Тренировок завершено: 1")
        rule.onNodeWithText("Запланировано на неделю: 1").assertExists()
        scrollTo("Начата", substring = true)
        // Once scrolled into view, the program title Сила must appear on exactly two nodes.
        assertEquals(2, rule.onAllNodesWithText("Сила").fetchSemanticsNodes().size)
        scrollTo("112 ккал")
        // The snack's 4.0, 9.0 and 5.4 g are shown as whole grams, so carbohydrates read 5.
        rule.onNodeWithText("Б 4 г · Ж 9 г · У 5 г").assertExists()

        scrollTo("‹")
        rule.onNodeWithText("‹").performClick()
        // The previous day has no assignment and no diary entries, which gives the no-workouts
        // text and 0 kcal.
        waitForText("На этот день тренировок нет.")
        scrollTo("0 ккал")
    }
}
