/*
 * Calls FitnessReminderScheduler.refreshAll after a boot, clock change or time zone change,
 * passing the application context, and ignores any other action.
 */
package ru.zenrero.app.data.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ReminderBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (
            intent.action in setOf(
                Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED,
            )
        ) {
            FitnessReminderScheduler.refreshAll(context.applicationContext)
        }
    }
}
