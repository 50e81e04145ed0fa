/*
 * Tests the trainer's program screen and its view model over a fresh workout database for a fixed
 * trainer id. The UI test builds a program from catalogue search and a muscle-group filter,
 * reorders it and links a superset. It saves, then edits and publishes a second version. Finally
 * it checks that a load left running by a closed editor does not fill a new one. The other test
 * calls TrainerProgramsViewModel directly to check superset block moves, superset breakup on
 * removal, and validation on save.
 */
package ru.zenrero.app.workout

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.ui.workout.TrainerProgramsScreen
import ru.zenrero.app.ui.workout.TrainerProgramsViewModel

@RunWith(RobolectricTestRunner::class)
class TrainerProgramsScreenTest {
    @get:Rule val rule = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = WorkoutTestDatabase.open(context)
    /**
     * One view model per test instance, shared by the composable and the direct calls, so a test
     * can act through both.
     */
    private val viewModel = TrainerProgramsViewModel(
        "trainer-1",
        WorkoutProgramRepository(db.workoutProgramDao()),
        ExerciseCatalogRepository(db.exerciseCatalogDao()),
    )

    @After fun close() = WorkoutTestDatabase.close(context, db)

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Scrolls the screen's list (the first scrollable, before the chip row) to [text], waiting for it. */
    private fun scrollTo(text: String) = rule.waitUntil(10_000) {
        runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
    }

    @Test
    fun trainerCreatesProgramFromCatalogueThenPublishesNewVersion() {
        rule.setContent { TrainerProgramsScreen(viewModel) }
        rule.onNodeWithText("Создать программу").performClick()
        rule.onNodeWithText("Название программы").performTextInput("Сила")
        // The search field is below the title in the scrolling list, so it is scrolled into view
        // first.
        scrollTo("Поиск упражнений")
        rule.onNodeWithText("Поиск упражнений").performTextInput("жим штанги")
        scrollTo("Жим штанги лёжа")
        rule.onNodeWithText("Жим штанги лёжа").performClick()
        // Its card and its catalogue row show together from here on.
        rule.onNodeWithText("жим штанги").performTextClearance()
        // Requiring a click action matches the filter chip and not an exercise's muscle-group
        // label.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Грудь") and hasClickAction())
        rule.onNode(hasText("Грудь") and hasClickAction()).performClick()
        scrollTo("Отжимания от пола")
        rule.onNodeWithText("Отжимания от пола").performClick()
        // The push-up is now exercise 2. With two cards only the second card's "↑ Выше" is
        // enabled, so the click moves the push-up to first place.
        scrollTo("2. Отжимания от пола")
        rule.onNode(hasText("↑ Выше") and isEnabled()).performScrollTo().performClick()
        scrollTo("Суперсет с предыдущим")
        // Links the bench press, now second, with the push-up above it.
        rule.onNodeWithText("Суперсет с предыдущим").performClick()
        scrollTo("Сохранить программу")
        rule.onNodeWithText("Сохранить программу").performClick()
        // The saved summary reports version 1 with two exercises.
        waitForText("Версия 1 · 2 упражнения")
        rule.onNodeWithText("Программ: 1").assertExists()

        rule.onNodeWithText("Сила").performClick()
        waitForText("Редактирование программы")
        waitForText("1. Отжимания от пола")
        // The title field is found by its current text and renamed.
        rule.onNodeWithText("Сила").performTextReplacement("Сила и мощь")
        // Finding the superset label in the reopened editor shows that the link survived the save.
        scrollTo("Суперсет с предыдущим упражнением")
        scrollTo("Опубликовать изменения")
        rule.onNodeWithText("Опубликовать изменения").performClick()
        // Publishing the edit raises the version to 2.
        waitForText("Версия 2 · 2 упражнения")
        rule.onNodeWithText("Сила и мощь").assertExists()

        // A program's load that its closed editor left running does not fill the next, empty editor.
        viewModel.editProgram(viewModel.state.value.programs.single().program.id)
        viewModel.closeEditor()
        viewModel.openEditor()
        // Allows a stray load up to 2 seconds to fill the title. The timeout is swallowed because
        // staying empty is the expected result.
        runCatching { rule.waitUntil(2_000) { rule.waitForIdle(); viewModel.state.value.title.isNotEmpty() } }
        assertEquals("", viewModel.state.value.title)
    }

    @Test
    fun editorMovesSupersetsAsBlocksAndValidatesBeforeSaving() = runBlocking {
        // Reads seeded catalogue rows by id; !! fails if any is missing.
        val (squat, bench, row) = listOf("exercise-back-squat", "exercise-bench-press", "exercise-barbell-row")
            .map { db.exerciseCatalogDao().exerciseById(it)!! }
        fun order() = viewModel.state.value.selectedExercises.map { it.exercise.id }
        viewModel.openEditor()
        listOf(squat, bench, row).forEach(viewModel::toggleExercise)
        // Linking the bench press to the squat above it gives both the same group id, and the row
        // stays ungrouped.
        viewModel.toggleSupersetWithPrevious(bench.id)
        val group = viewModel.state.value.selectedExercises[0].supersetGroupId
        assertEquals(listOf(group, group, null), viewModel.state.value.selectedExercises.map { it.supersetGroupId })
        // The superset squat+bench moves as one block.
        viewModel.moveExercise(row.id, -1)
        assertEquals(listOf(row.id, squat.id, bench.id), order())
        // Moving the bench press up moves its block above the row again and keeps the squat first
        // within the block.
        viewModel.moveExercise(bench.id, -1)
        assertEquals(listOf(squat.id, bench.id, row.id), order())
        // Removing one of two superset partners leaves the other on its own.
        viewModel.toggleExercise(bench)
        // The remaining squat ends up ungrouped.
        assertNull(viewModel.state.value.selectedExercises[0].supersetGroupId)

        viewModel.saveProgram()
        // An empty title is reported before any value checks.
        assertEquals("Напишите название программы.", viewModel.state.value.errorMessage)
        viewModel.onTitleChanged("Сила")
        // A minimum of 12 repetitions above a maximum of 8 is rejected.
        viewModel.updateDraft(squat.id) { it.copy(repsMin = "12", repsMax = "8") }
        viewModel.saveProgram()
        assertEquals("Проверьте значения подходов, повторений и отдыха.", viewModel.state.value.errorMessage)
    }
}
