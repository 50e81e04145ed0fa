/*
 * Checks fitness reminders end to end under Robolectric. Turning on the settings card switch must
 * save the choice and schedule a future alarm. Firing that alarm's intent into
 * FitnessReminderReceiver must post a notification, and ReminderBootReceiver must re-arm the alarm
 * after every alarm is cancelled. A second test traces ReminderSchedule.nextOccurrence across
 * same-day, next-week and multi-day cases. The alarm and notification shadows record what the code
 * schedules and posts, so no real time has to pass.
 */
package ru.zenrero.app.profile

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.time.DayOfWeek
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenrero.app.data.reminder.FitnessReminderReceiver
import ru.zenrero.app.data.reminder.FitnessReminderSettingsStore
import ru.zenrero.app.data.reminder.ReminderBootReceiver
import ru.zenrero.app.data.reminder.ReminderSchedule
import ru.zenrero.app.ui.profile.FitnessReminderSettingsCard
import ru.zenrero.app.ui.theme.ZenreRoTheme

@RunWith(RobolectricTestRunner::class)
class FitnessRemindersTest {
    @get:Rule
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * The shadow records scheduled alarms so the test can read, fire and cancel them.
     */
    private val alarms = shadowOf(alarmManager)

    @Test
    fun switchingOnSavesSchedulesNotifiesAndIsReArmedAfterReboot() {
        // Granting POST_NOTIFICATIONS lets the receiver's notification be posted and recorded.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.setContent { ZenreRoTheme { FitnessReminderSettingsCard() } }

        // The first toggleable in the card is the workout reminder switch.
        val workoutSwitch = compose.onAllNodes(isToggleable())[0]
        workoutSwitch.performClick()
        workoutSwitch.assertIsOn()
        assertTrue(FitnessReminderSettingsStore.load(context).workoutsEnabled)
        val alarm = alarms.nextScheduledAlarm
        assertNotNull(alarm)
        assertTrue(alarm!!.triggerAtTime > System.currentTimeMillis())

        // savedIntent is the intent the alarm's PendingIntent would deliver, so passing it to
        // onReceive fires the reminder without waiting.
        val fired = shadowOf(alarm.operation).savedIntent
        FitnessReminderReceiver().onReceive(context, fired)
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // android.title is the extras key under which a Notification keeps its title.
        assertEquals("Время тренировки", posted.single().extras.getString("android.title"))

        // Every alarm is cancelled to mimic alarms lost on reboot, and then the boot broadcast
        // must schedule one again.
        alarms.scheduledAlarms.forEach { alarmManager.cancel(it.operation!!) }
        assertNull(alarms.nextScheduledAlarm)
        ReminderBootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun nextOccurrenceIsTheFirstChosenDayStillAhead() {
        val zone = ZoneId.of("Europe/Moscow")
        // mondayAt19 is a Monday at 19:00 in the Moscow zone, and each case below is traced from
        // it.
        val mondayAt19 = ZonedDateTime.of(2026, 3, 2, 19, 0, 0, 0, zone)
        val at18 = LocalTime.of(18, 0)
        val at20 = LocalTime.of(20, 0)
        // Monday 20:00 is still ahead on the same day, so the result is that same evening.
        assertEquals(mondayAt19.withHour(20), ReminderSchedule.nextOccurrence(mondayAt19, setOf(DayOfWeek.MONDAY), at20))
        // At 19:00 Monday's 18:00 has already passed, so the next Monday, seven days later, is
        // chosen.
        assertEquals(
            mondayAt19.plusDays(7).withHour(18),
            ReminderSchedule.nextOccurrence(mondayAt19, setOf(DayOfWeek.MONDAY), at18),
        )
        // With Thursday also chosen, Thursday 18:00 three days later comes before next Monday; the
        // order of the set does not matter.
        assertEquals(
            mondayAt19.plusDays(3).withHour(18),
            ReminderSchedule.nextOccurrence(mondayAt19, setOf(DayOfWeek.THURSDAY, DayOfWeek.MONDAY), at18),
        )
        // An empty day set has no occurrence, so the call must fail.
        assertTrue(runCatching { ReminderSchedule.nextOccurrence(mondayAt19, emptySet(), at18) }.isFailure)
    }
}
