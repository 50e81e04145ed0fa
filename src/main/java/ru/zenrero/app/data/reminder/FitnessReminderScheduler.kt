/*
 * Schedules and delivers two fitness reminders, workout and weight, through AlarmManager and
 * notifications. Every scheduling pass cancels that type's alarm and, when the type is enabled,
 * sets a single alarm for its next occurrence. Alarms are one-shot: the receiver routes each one
 * to onAlarm, which posts a notification if the type is still enabled and then arms the following
 * occurrence. The action string built in pendingIntent is what ties an alarm back to its type.
 */
package ru.zenrero.app.data.reminder

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.time.ZonedDateTime
import ru.zenrero.app.R

object FitnessReminderScheduler {
    private const val CHANNEL_ID = "fitness_reminders"

    /**
     * Saves before scheduling so that a later refreshAll or onAlarm reloads the same settings used
     * here.
     */
    fun saveAndSchedule(context: Context, settings: FitnessReminderSettings) {
        FitnessReminderSettingsStore.save(context, settings)
        schedule(context, FitnessReminderType.WORKOUT, settings)
        schedule(context, FitnessReminderType.WEIGHT, settings)
    }

    fun refreshAll(context: Context) {
        val settings = FitnessReminderSettingsStore.load(context)
        schedule(context, FitnessReminderType.WORKOUT, settings)
        schedule(context, FitnessReminderType.WEIGHT, settings)
    }

    /**
     * Reloads settings instead of trusting the alarm, so a type disabled after scheduling posts
     * nothing. Rescheduling still runs, and for a disabled type it only cancels.
     */
    internal fun onAlarm(context: Context, type: FitnessReminderType) {
        val appContext = context.applicationContext
        val settings = FitnessReminderSettingsStore.load(appContext)
        val isEnabled = when (type) {
            FitnessReminderType.WORKOUT -> settings.workoutsEnabled
            FitnessReminderType.WEIGHT -> settings.weightEnabled
        }
        if (isEnabled) showNotification(appContext, type)
        schedule(appContext, type, settings)
    }

    private fun schedule(context: Context, type: FitnessReminderType, settings: FitnessReminderSettings) {
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = pendingIntent(appContext, type)
        // Cancelling first keeps at most one pending alarm per type. Disabling a type is handled
        // by this cancel plus the early return below.
        alarmManager.cancel(pendingIntent)
        // The token itself is invalidated too, so the alarm below is set with a freshly created
        // PendingIntent.
        pendingIntent.cancel()

        val enabled = when (type) {
            FitnessReminderType.WORKOUT -> settings.workoutsEnabled
            FitnessReminderType.WEIGHT -> settings.weightEnabled
        }
        if (!enabled) return

        // Both branches use the device's current zone. The single weight day is passed as a
        // one-element set.
        val nextAt = when (type) {
            FitnessReminderType.WORKOUT -> ReminderSchedule.nextOccurrence(
                now = ZonedDateTime.now(),
                weekdays = settings.workoutDays,
                time = settings.workoutTime,
            )
            FitnessReminderType.WEIGHT -> ReminderSchedule.nextOccurrence(
                now = ZonedDateTime.now(),
                weekdays = setOf(settings.weightDay),
                time = settings.weightTime,
            )
        }
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. setAndAllowWhileIdle may
        // fire during idle, but its timing is not exact.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            nextAt.toInstant().toEpochMilli(),
            pendingIntent(appContext, type),
        )
    }

    private fun showNotification(context: Context, type: FitnessReminderType) {
        ensureNotificationChannel(context)
        val notificationManager = NotificationManagerCompat.from(context)
        // Each guard returns without posting: when notifications are switched off, when
        // POST_NOTIFICATIONS is not granted on Android 13 and later, or when there is no
        // launchable activity.
        if (!notificationManager.areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return
        // The per-type request code keeps the workout and weight tap intents separate.
        val contentIntent = PendingIntent.getActivity(
            context,
            type.notificationId,
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_activity)
            .setContentTitle(
                if (type == FitnessReminderType.WORKOUT) "Время тренировки"
                else "Пора записать вес"
            )
            .setContentText(
                if (type == FitnessReminderType.WORKOUT) {
                    "Откройте ZenreRo, чтобы посмотреть план на сегодня."
                } else {
                    "Запишите новое измерение, когда будет удобно."
                }
            )
            .setContentIntent(contentIntent)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        try {
            notificationManager.notify(type.notificationId, notification)
        } catch (_: SecurityException) {
            // Notification permission can be revoked at any time.
        }
    }

    /**
     * The action, data URI and request code all come from the type, so each type has its own
     * PendingIntent, which schedule both cancels and re-creates.
     */
    private fun pendingIntent(context: Context, type: FitnessReminderType): PendingIntent {
        val intent = Intent(context, FitnessReminderReceiver::class.java)
            .setAction("${context.packageName}.REMINDER_${type.actionSuffix}")
            .setData(Uri.parse("zenrero://reminders/${type.actionSuffix.lowercase()}"))
        return PendingIntent.getBroadcast(
            context,
            type.notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * Matches by suffix only, so the package prefix is not checked. A null action, or one with no
     * matching suffix, yields null and the receiver drops it.
     */
    internal fun typeFromAction(action: String?): FitnessReminderType? =
        FitnessReminderType.entries.firstOrNull { type ->
            action?.endsWith("REMINDER_${type.actionSuffix}") == true
        }

    private fun ensureNotificationChannel(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creates the channel once. An existing channel is left untouched, so edits to its name,
        // importance or description here do not reach it.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Напоминания ZenreRo",
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "Напоминания о тренировках и записи веса"
        }
        manager.createNotificationChannel(channel)
    }
}
