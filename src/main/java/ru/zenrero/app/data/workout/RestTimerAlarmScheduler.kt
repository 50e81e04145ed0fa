package ru.zenrero.app.data.workout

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
import ru.zenrero.app.R
import ru.zenrero.app.data.local.WorkoutSessionEntity

/**
 * Arms one alarm per session for the end of its rest timer; RestTimerAlarmReceiver posts the
 * "rest is over" notification when it fires.
 */
object RestTimerAlarmScheduler {
    private const val CHANNEL_ID = "rest_timer"
    private const val NOTIFICATION_ID = 4103
    private const val EXTRA_SESSION_ID = "rest_timer_session_id"
    private const val EXTRA_EXPECTED_END = "rest_timer_expected_end"

    fun schedule(context: Context, sessionId: String, endsAtEpochMillis: Long) {
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Without the «Будильники и напоминания» access the alarm is not exact and may come a
        // little late; the receiver checks the stored end time before notifying.
        val operation = pendingIntent(appContext, sessionId, endsAtEpochMillis)
        if (canScheduleExactAlarms(appContext)) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endsAtEpochMillis, operation)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endsAtEpochMillis, operation)
        }
    }

    fun canScheduleExactAlarms(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()

    fun cancel(context: Context, sessionId: String) {
        val appContext = context.applicationContext
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = pendingIntent(appContext, sessionId, 0L)
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    fun sessionIdFrom(intent: Intent): String? =
        intent.getStringExtra(EXTRA_SESSION_ID)?.takeIf(String::isNotBlank)

    fun expectedEndFrom(intent: Intent): Long? =
        intent.getLongExtra(EXTRA_EXPECTED_END, -1L).takeIf { it > 0 }

    /**
     * Only a session still in progress whose timer still ends at the alarm's time is notified, and
     * only once that time has come; a stopped or restarted timer leaves an outdated alarm silent.
     */
    fun shouldDeliverNotification(
        session: WorkoutSessionEntity?,
        expectedEnd: Long,
        nowEpochMillis: Long,
    ): Boolean = session != null &&
        session.status == WorkoutSessionEntity.STATUS_IN_PROGRESS &&
        session.restTimerEndsAtEpochMillis == expectedEnd &&
        nowEpochMillis >= expectedEnd

    fun showFinishedNotification(context: Context, sessionId: String) {
        ensureNotificationChannel(context)
        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return
        val contentIntent = PendingIntent.getActivity(
            context,
            sessionId.hashCode(),
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_activity)
            .setContentTitle("Отдых окончен")
            .setContentText("Пора переходить к следующему подходу.")
            .setContentIntent(contentIntent)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        try {
            notificationManager.notify(NOTIFICATION_ID, notification)
        } catch (_: SecurityException) {
            // Notification permission can be revoked at any time.
        }
    }

    /**
     * One alarm per session: the data URI names the session, so a new end time replaces the
     * session's earlier alarm.
     */
    private fun pendingIntent(context: Context, sessionId: String, endsAtEpochMillis: Long): PendingIntent {
        val intent = Intent(context, RestTimerAlarmReceiver::class.java)
            .setAction("${context.packageName}.REST_TIMER_FINISHED")
            .setData(Uri.parse("zenrero://rest-timer/${Uri.encode(sessionId)}"))
            .putExtra(EXTRA_SESSION_ID, sessionId)
            .putExtra(EXTRA_EXPECTED_END, endsAtEpochMillis)
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    private fun ensureNotificationChannel(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Таймер отдыха", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Сообщает, когда время отдыха между подходами закончилось"
            },
        )
    }
}
