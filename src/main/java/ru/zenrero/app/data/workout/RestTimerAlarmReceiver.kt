/*
 * Handles the rest-timer alarm broadcast by reading a session id and an expected end time from the
 * intent, then loading the session on an IO coroutine and asking the scheduler whether to show the
 * finished notification.
 */
package ru.zenrero.app.data.workout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.zenrero.app.data.local.ZenreRoDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RestTimerAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // If either extra is missing, the intent is dropped before any async work starts.
        val sessionId = RestTimerAlarmScheduler.sessionIdFrom(intent) ?: return
        val expectedEnd = RestTimerAlarmScheduler.expectedEndFrom(intent) ?: return
        // goAsync keeps the broadcast alive after onReceive returns, and the finally block must
        // call finish on every path, including errors.
        val pendingResult = goAsync()
        val appContext = context.applicationContext
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val dao = ZenreRoDatabase.getInstance(appContext).workoutSessionDao()
                val session = dao.sessionForRestTimer(sessionId)
                if (RestTimerAlarmScheduler.shouldDeliverNotification(
                        session,
                        expectedEnd,
                        System.currentTimeMillis()
                    )
                ) {
                    RestTimerAlarmScheduler.showFinishedNotification(appContext, sessionId)
                }
            } catch (error: Exception) {
                // Exceptions are ignored; the pending result is still finished below.
            } finally {
                pendingResult.finish()
            }
        }
    }
}
