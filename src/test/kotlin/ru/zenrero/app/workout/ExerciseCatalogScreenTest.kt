/*
 * Renders the exercise catalogue over a fresh workout database, which already holds seeded
 * exercises. It checks that the search text and a muscle-group chip each narrow the list. The
 * single test clears the search before choosing a chip. It then types a query that matches nothing
 * while the chip is still selected and expects the empty-result message.
 */
package ru.zenrero.app.workout

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.ui.workout.ExerciseCatalogScreen
import ru.zenrero.app.ui.workout.ExerciseCatalogViewModel

@RunWith(RobolectricTestRunner::class)
class ExerciseCatalogScreenTest {
    @get:Rule val rule = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = WorkoutTestDatabase.open(context)

    @After fun close() = WorkoutTestDatabase.close(context, db)

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun searchAndMuscleGroupNarrowTheSeededCatalogue() {
        rule.setContent { ExerciseCatalogScreen(ExerciseCatalogViewModel(ExerciseCatalogRepository(db.exerciseCatalogDao()))) }
        rule.onNodeWithText("Поиск упражнений").performTextInput("присед")
        waitForText("Приседания со штангой")
        rule.onNodeWithText("Жим штанги лёжа").assertDoesNotExist()

        // The search field is found by its current text and emptied, which brings the chip row
        // back into view.
        rule.onNodeWithText("присед").performTextReplacement("")
        waitForText("Грудь")
        rule.onNodeWithText("Грудь").performClick()
        waitForText("Жим штанги лёжа")
        rule.onNodeWithText("Приседания со штангой").assertDoesNotExist()

        // The "Грудь" chip chosen above is still selected when this query is typed.
        rule.onNodeWithText("Поиск упражнений").performTextInput("планка на луне")
        waitForText("Ничего не найдено")
    }
}
