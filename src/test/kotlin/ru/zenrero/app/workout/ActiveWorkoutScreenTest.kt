/*
 * Tests the active-workout screen over a real workout database that is opened per test instance
 * and closed after each test. ActiveWorkoutViewModel is built directly over
 * WorkoutSessionRepository. Each test caches an assignment of one bench-press exercise, starts a
 * session from it and renders the screen. After each UI action it waits on the stored session row,
 * not on the screen, to confirm what was saved. The paths covered are completing and adding sets,
 * finishing with a rating and comment, editing a finished workout, previous performance, the rest
 * timer with its alarm, and resolving a sync conflict in each direction.
 */
package ru.zenrero.app.workout

import android.app.AlarmManager
import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import ru.zenrero.app.data.local.WorkoutAssignmentEntity
import ru.zenrero.app.data.local.WorkoutProgramEntity
import ru.zenrero.app.data.local.WorkoutProgramExerciseEntity
import ru.zenrero.app.data.local.WorkoutProgramVersionEntity
import ru.zenrero.app.data.local.WorkoutSessionWithExercises
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.data.workout.WorkoutSessionRepository
import ru.zenrero.app.data.workout.toSyncRequest
import ru.zenrero.app.ui.workout.ActiveWorkoutScreen
import ru.zenrero.app.ui.workout.ActiveWorkoutViewModel

@RunWith(RobolectricTestRunner::class)
class ActiveWorkoutScreenTest {
    @get:Rule val rule = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = WorkoutTestDatabase.open(context)
    private val sessions = WorkoutSessionRepository(db.workoutSessionDao())

    @After fun close() = WorkoutTestDatabase.close(context, db)

    /** A cached assignment of one exercise (3 × 8–12 at 60 kg) and a workout started from it. */
    private fun startWorkout(assignmentId: String): String = runBlocking {
        // The assignment is dated LocalDate.now(), so it is today's plan. The exercise's 90-second
        // rest is what the rest-timer test sees as "1:30".
        db.workoutProgramDao().cacheClientAssignment(
            WorkoutProgramEntity("p1", "trainer", "Сила", 1, 1),
            WorkoutProgramVersionEntity("v1", "p1", 1, "Сила", "trainer", 1),
            listOf(WorkoutProgramExerciseEntity("v1-0", "v1", 0, "exercise-bench-press", "Жим штанги лёжа", 3, 8, 12, null, null, 60.0, 90)),
            WorkoutAssignmentEntity(assignmentId, "trainer", "client", "v1", LocalDate.now().toString(), "ASSIGNED", 1, 1),
        )
        // A 2 ms pause after starting keeps timestamps taken later at least a millisecond apart
        // from this session's start, including a second session started in the same test.
        sessions.startAssignedWorkout(assignmentId, "client").also { Thread.sleep(2) }
    }

    /**
     * Loads the session with its exercises and sets through the sync query; !! fails the test if
     * the row is gone.
     */
    private fun stored(sessionId: String): WorkoutSessionWithExercises =
        runBlocking { db.workoutSessionDao().workoutSessionForSync(sessionId)!! }

    private fun show(sessionId: String) {
        val viewModel = ActiveWorkoutViewModel(sessions, sessionId, "client")
        rule.setContent { ActiveWorkoutScreen(viewModel, onBack = {}) }
        // Rendering is treated as done once the exercise name appears, which means the session has
        // loaded into the view model.
        waitForText("Жим штанги лёжа")
    }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Polls the database because saves happen asynchronously after a click.
     */
    private fun waitForStored(sessionId: String, condition: (WorkoutSessionWithExercises) -> Boolean) =
        rule.waitUntil(10_000) { condition(stored(sessionId)) }

    private fun scrollTo(text: String) = rule.waitUntil(10_000) {
        // performScrollToNode throws while the target is not in the list yet, so the scroll is
        // retried until it succeeds. The first scrollable node is taken to be the screen's list.
        runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
    }

    @Test
    fun clientCompletesAndAddsSetsThenFinishesWithRatingAndNote() {
        val id = startWorkout("a1")
        show(id)
        // The first toggleable node is taken as the first set's completion control. Exactly one
        // set should then have a completion time.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        waitForStored(id) { w -> w.exercises.single().sets.count { it.completedAtEpochMillis != null } == 1 }
        scrollTo("＋  Добавить подход")
        rule.onNodeWithText("＋  Добавить подход").performClick()
        // The assignment created 3 sets, so one added set makes 4.
        waitForStored(id) { it.exercises.single().sets.size == 4 }

        scrollTo("Завершить тренировку")
        rule.onNodeWithText("Завершить тренировку").performClick()
        // "7" picks the effort rating in the finish dialog; "Завершить" confirms it.
        rule.onNodeWithText("7").performClick()
        rule.onNodeWithText("Комментарий тренеру (необязательно)").performTextInput("Последний подход тяжело")
        rule.onNodeWithText("Завершить").performClick()
        waitForStored(id) { it.session.status == "COMPLETED" }
        assertEquals(7 to "Последний подход тяжело", stored(id).session.let { it.effortRating to it.trainerFeedback })
    }

    @Test
    fun completedWorkoutIsEditedAfterwards() {
        val id = startWorkout("a1")
        // Finishing with rating 6 and no comment before rendering makes the screen open in its
        // completed state.
        runBlocking { sessions.finishWorkout("client", id, 6, null) }
        show(id)
        scrollTo("Изменить запись")
        rule.onNodeWithText("Изменить запись").performClick()
        // The first node showing "60" is taken as the first set's weight. The comma decimal is
        // parsed as 62.5, the same way WorkoutRulesTest checks it.
        rule.onAllNodesWithText("60").onFirst().performTextReplacement("62,5")
        waitForStored(id) { w -> w.exercises.single().sets.any { it.weightKg == 62.5 } }
        // Captures the first edit's time; the pause after it makes the next edit's time strictly
        // larger.
        val edited = stored(id).session.editedAtEpochMillis
        assertNotNull(edited)
        Thread.sleep(2)
        scrollTo("Готово")
        // Tapping the chosen rating clears it; "Готово" saves that and the comment as an edit too.
        rule.onNodeWithText("6").performClick()
        rule.onNodeWithText("Комментарий тренеру (необязательно)").performTextInput("Без оценки")
        rule.onNodeWithText("Готово").performClick()
        // A later edit time shows that the second save happened.
        waitForStored(id) { it.session.editedAtEpochMillis!! > edited!! }
        assertEquals(null to "Без оценки", stored(id).session.let { it.effortRating to it.trainerFeedback })
        // After saving, the screen returns to its read-only view with the edit action.
        waitForText("Изменить запись")
    }

    @Test
    fun previousPerformanceOfTheExerciseIsShown() {
        val first = startWorkout("a1")
        runBlocking {
            val set = stored(first).exercises.single().sets.first()
            // The first set is completed with 10 repetitions at the cached 60 kg, then the session
            // is finished without a rating or comment.
            sessions.setSetCompleted("client", first, set.copy(repetitions = 10), true)
            sessions.finishWorkout("client", first, null, null)
        }
        // A second assignment "a2" starts a new session on the same exercise. Its screen shows the
        // earlier result as weight × repetitions.
        show(startWorkout("a2"))
        waitForText("В прошлый раз")
        rule.onNodeWithText("60 кг × 10 повт.", substring = true).assertExists()
    }

    @Test
    fun restTimerStartsWithAnAlarmAndOffersExactAlarmAccess() {
        // Robolectric now reports that exact alarms cannot be scheduled, so starting a rest asks
        // about exact-alarm access.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val id = startWorkout("a1")
        show(id)
        rule.onNodeWithText("Начать отдых · 1:30").performClick()
        waitForStored(id) { it.session.restTimerEndsAtEpochMillis != null }
        rule.onNodeWithText("Точный сигнал таймера").assertExists()
        // Declining still schedules an alarm. The wait ends when the next scheduled alarm's
        // trigger time equals the stored rest end.
        rule.onNodeWithText("Продолжить без точного сигнала").performClick()
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        rule.waitUntil(10_000) { shadowOf(alarmManager).peekNextScheduledAlarm()?.triggerAtTime == stored(id).session.restTimerEndsAtEpochMillis }
        rule.onNodeWithText("Остановить").performClick()
        // Stopping the timer clears the stored rest end.
        waitForStored(id) { it.session.restTimerEndsAtEpochMillis == null }
    }

    @Test
    fun syncConflictIsResolvedWithEitherCopy() {
        val id = startWorkout("a1")
        runBlocking { sessions.finishWorkout("client", id, 5, null) }
        val local = stored(id)
        val record = local.toSyncRequest(0).session
        val bench = record.exercises.single()
        // The server copy differs in two places: the first set weighs 50.0 instead of 60, and the
        // rating is 9 instead of the local 5.
        val sets = bench.sets.mapIndexed { index, set -> if (index == 0) set.copy(weightKg = 50.0) else set }
        // The same 3 is passed to markWorkoutConflict below.
        val server = SyncedWorkoutSessionDto(3, 1, "trainer", record.copy(effortRating = 9, exercises = listOf(bench.copy(sets = sets))))
        // Stores the server copy as JSON on the local row and flags the conflict. It runs twice,
        // once before each resolution.
        fun conflict() = runBlocking {
            db.workoutSessionDao().markWorkoutConflict(id, 3, Json.encodeToString(SyncedWorkoutSessionDto.serializer(), server))
        }
        conflict()
        show(id)
        rule.onNodeWithText("Сравнить версии").performClick()
        rule.onNodeWithText("Перенести с сервера").performClick()
        // Taking the server copy marks the session synced and adopts its rating.
        waitForStored(id) { it.session.syncStatus == "SYNCED" }
        assertEquals(9, stored(id).session.effortRating)
        // The set's field shows the server's weight, not the one it showed before.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("50").fetchSemanticsNodes().isNotEmpty() }

        // A second conflict is raised with the same server copy. The local rating is already 9
        // from the first resolution.
        conflict()
        waitForText("Сравнить версии")
        rule.onNodeWithText("Сравнить версии").performClick()
        rule.onNodeWithText("Сохранить на сервере").performClick()
        // Keeping the local copy leaves it pending upload, and the rating stays 9.
        waitForStored(id) { it.session.syncStatus == "PENDING" }
        assertEquals(9, stored(id).session.effortRating)
    }
}
