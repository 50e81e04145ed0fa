/*
 * Plain JVM tests, with no Android runner or Compose, for the rules the workout screens use. They
 * cover set ordering and parsing of typed set values, the seven-day progress summary, when a rest
 * alarm may notify and how many seconds remain, and when a newer assignment is offered for the
 * open workout. The helpers build entities in which only the fields each rule reads vary.
 */
package ru.zenrero.app.workout

import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.time.Duration.Companion.minutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.zenrero.app.data.local.WorkoutAssignmentEntity
import ru.zenrero.app.data.local.WorkoutAssignmentListItem
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.local.WorkoutSetEntity
import ru.zenrero.app.data.workout.RestTimerAlarmScheduler
import ru.zenrero.app.data.workout.WorkoutProgress
import ru.zenrero.app.data.workout.WorkoutProgressSummary
import ru.zenrero.app.ui.workout.ClientWorkoutsUiState
import ru.zenrero.app.ui.workout.SetNumberComparator
import ru.zenrero.app.ui.workout.SetValueMode
import ru.zenrero.app.ui.workout.restSecondsLeft
import ru.zenrero.app.ui.workout.update
import ru.zenrero.app.ui.workout.updatedAssignmentFor

class WorkoutRulesTest {
    /**
     * Every set has 60 kg and 8 repetitions; only its id and number change.
     */
    private fun set(number: Int) = WorkoutSetEntity("s$number", "e", number, 60.0, 8, null, null, false)

    /**
     * Starts at 10:00 UTC on the given day. A null duration leaves the end time null.
     */
    private fun session(id: String, day: LocalDate, minutes: Long?, status: String = WorkoutSessionEntity.STATUS_COMPLETED): WorkoutSessionEntity {
        val start = day.atTime(10, 0).toInstant(ZoneOffset.UTC).toEpochMilli()
        return WorkoutSessionEntity(id, "a1", "c", "t", "v", "Сила", 1, start, minutes?.let { start + it * 60_000 }, status)
    }

    /**
     * createdAt fills both timestamp fields of the assignment.
     */
    private fun assignment(id: String, createdAt: Long, status: String = "ASSIGNED") =
        WorkoutAssignmentListItem(WorkoutAssignmentEntity(id, "t", "c", "v", "2026-12-16", status, createdAt, createdAt), "Сила", 1, 1, null)

    @Test
    fun setsAreOrderedByNumberAndFieldsOnlyTakeNumbers() {
        // Numeric ordering puts 10 after 2, where a text sort would place it between 1 and 2.
        assertEquals(listOf(1, 2, 10), listOf(set(10), set(1), set(2)).sortedWith(SetNumberComparator()).map { it.setNumber })
        // A comma decimal is accepted. Non-numeric input returns null, while empty input returns
        // the set with the value cleared.
        assertEquals(62.5, SetValueMode.WEIGHT.update(set(1), "62,5")?.weightKg)
        assertNull(SetValueMode.REPETITIONS.update(set(1), "8x"))
        assertNull(SetValueMode.REPETITIONS.update(set(1), "")!!.repetitions)
    }

    @Test
    fun weeklyProgressCountsCompletedWorkoutsOfTheSevenDaysUpToTheDate() {
        val date = LocalDate.of(2026, 12, 16)
        val summary = WorkoutProgress.lastSevenDays(
            listOf(
                session("today", date, 45),
                session("today-2", date, 15),
                session("six-days-ago", date.minusDays(6), 30),
                session("a-week-ago", date.minusDays(7), 60),
                session("cancelled", date, null, WorkoutSessionEntity.STATUS_CANCELLED),
                session("tomorrow", date.plusDays(1), 20),
            ),
            date,
            ZoneOffset.UTC,
        )
        // The counted sessions are the two today (45 and 15 min) and the one six days ago (30
        // min): 3 sessions, 90 minutes. A week ago, cancelled and tomorrow are excluded.
        assertEquals(WorkoutProgressSummary(3, 2, 90.minutes), summary)
    }

    @Test
    fun restAlarmNotifiesOnlyForTheRunningTimerOnceDue() {
        val running = session("s", LocalDate.of(2026, 12, 16), null, WorkoutSessionEntity.STATUS_IN_PROGRESS)
            .copy(restTimerEndsAtEpochMillis = 5_000)
        // Notifies only when the alarm time equals the stored end, the time has reached it, and
        // the session is in progress.
        assertTrue(RestTimerAlarmScheduler.shouldDeliverNotification(running, 5_000, 5_000))
        assertFalse(RestTimerAlarmScheduler.shouldDeliverNotification(running, 5_000, 4_999))
        assertFalse(RestTimerAlarmScheduler.shouldDeliverNotification(running.copy(restTimerEndsAtEpochMillis = 9_000), 5_000, 6_000))
        assertFalse(RestTimerAlarmScheduler.shouldDeliverNotification(running.copy(status = WorkoutSessionEntity.STATUS_COMPLETED), 5_000, 6_000))
        // Remaining time rounds up: 2 000 ms gives 2, 1 ms gives 1, and anything past the end
        // gives 0.
        assertEquals(listOf(2, 1, 0), listOf(3_000L, 4_999L, 6_000L).map { restSecondsLeft(5_000, it) })
    }

    @Test
    fun newerAssignmentForTheOpenWorkoutsDayIsOffered() {
        val open = session("s", LocalDate.of(2026, 12, 16), null, WorkoutSessionEntity.STATUS_IN_PROGRESS)
        val started = open.startedAtEpochMillis
        val state = ClientWorkoutsUiState(
            assignments = listOf(assignment("a1", 1), assignment("old", started - 1), assignment("cancelled", started + 2, "CANCELLED"), assignment("new", started + 1)),
            workoutHistory = listOf(open),
            activeSessionId = "s",
        )
        assertEquals("new", updatedAssignmentFor(state)?.assignment?.id)
        // Once the session is no longer in progress, nothing is offered.
        assertNull(updatedAssignmentFor(state.copy(workoutHistory = listOf(open.copy(status = WorkoutSessionEntity.STATUS_COMPLETED)))))
    }
}
