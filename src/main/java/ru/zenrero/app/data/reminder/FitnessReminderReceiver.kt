/*
 * Receives reminder alarm broadcasts and maps each action to a reminder type for the scheduler. It
 * ignores unrecognised actions.
 */
package ru.zenrero.app.data.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FitnessReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val type = FitnessReminderScheduler.typeFromAction(intent.action) ?: return
        FitnessReminderScheduler.onAlarm(context.applicationContext, type)
    }
}
