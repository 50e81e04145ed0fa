package ru.zenrero.app.data.workout

import android.app.AlarmManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenrero.app.data.AppContainer
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.remote.WorkoutAssignmentDto
import ru.zenrero.app.data.remote.WorkoutExerciseDto
import ru.zenrero.host.AndroidKeyStoreProvider

@RunWith(RobolectricTestRunner::class)
class RestTimerAlarmTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val container = AppContainer(context.also { AndroidKeyStoreProvider.install() })

    @After
    fun closeDatabase() {
        ZenreRoDatabase.getInstance(context).close()
        ZenreRoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun startedRestTimerArmsTheReceiversAlarmAtItsEndAndStoppingCancelsIt() = runBlocking {
        container.workoutProgramRepository.cacheClientAssignments(
            "client",
            listOf(
                WorkoutAssignmentDto(
                    "a1", "trainer", "Тренер", "client", LocalDate.now().toString(), "ASSIGNED", 1,
                    "p1", "Сила", "v1", 1, "Сила", listOf(WorkoutExerciseDto(sortOrder = 0, name = "Присед", targetSets = 1)),
                ),
            ),
        )
        val sessions = container.workoutSessionRepository
        val sessionId = sessions.startAssignedWorkout("a1", "client")
        sessions.startRestTimer("client", sessionId, 90)

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        val endsAt = sessions.observeSession(sessionId, "client").first()!!.session.restTimerEndsAtEpochMillis
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(endsAt, alarm.triggerAtMs)
        assertEquals(RestTimerAlarmReceiver::class.java.name, intent.component?.className)
        assertEquals(sessionId to endsAt, RestTimerAlarmScheduler.sessionIdFrom(intent) to RestTimerAlarmScheduler.expectedEndFrom(intent))

        sessions.stopRestTimer("client", sessionId, 90)
        assertNull(alarms.peekNextScheduledAlarm())
    }
}
