/*
 * Stores the workout and weekly weigh-in reminder settings in one private SharedPreferences file
 * and rebuilds them on load. save and load use the same keys: days are a comma-separated list of
 * ISO day numbers, and each time is two integers, hour and minute. load replaces missing or bad
 * values with defaults, and clear empties the file.
 */
package ru.zenrero.app.data.reminder

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.time.DayOfWeek
import java.time.LocalTime

object FitnessReminderSettingsStore {
    private const val FILE_NAME = "fitness_reminder_settings"
    private const val KEY_WORKOUTS_ENABLED = "workouts_enabled"
    private const val KEY_WORKOUT_DAYS = "workout_days"
    private const val KEY_WORKOUT_HOUR = "workout_hour"
    private const val KEY_WORKOUT_MINUTE = "workout_minute"
    private const val KEY_WEIGHT_ENABLED = "weight_enabled"
    private const val KEY_WEIGHT_DAY = "weight_day"
    private const val KEY_WEIGHT_HOUR = "weight_hour"
    private const val KEY_WEIGHT_MINUTE = "weight_minute"

    /**
     * For example, stored "1,3,x,9" keeps Monday and Wednesday, because x does not parse and 9 is
     * outside DayOfWeek's 1–7 range.
     */
    fun load(context: Context): FitnessReminderSettings {
        val preferences = context.applicationContext.getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE,
        )
        // Unparseable or empty stored days fall back to the default schedule
        val workoutDays = preferences.getString(KEY_WORKOUT_DAYS, null)
            ?.split(',')
            ?.mapNotNull { value -> value.toIntOrNull()?.let { day -> runCatching { DayOfWeek.of(day) }.getOrNull() } }
            ?.toSet()
            ?.takeIf { it.isNotEmpty() }
            ?: FitnessReminderSettings().workoutDays
        return FitnessReminderSettings(
            workoutsEnabled = preferences.getBoolean(KEY_WORKOUTS_ENABLED, false),
            workoutDays = workoutDays,
            workoutTime = readTime(preferences, KEY_WORKOUT_HOUR, KEY_WORKOUT_MINUTE, LocalTime.of(18, 0)),
            weightEnabled = preferences.getBoolean(KEY_WEIGHT_ENABLED, false),
            weightDay = runCatching {
                // A stored number outside 1–7 makes DayOfWeek.of throw, and runCatching turns that
                // into Sunday.
                DayOfWeek.of(preferences.getInt(KEY_WEIGHT_DAY, DayOfWeek.SUNDAY.value))
            }.getOrDefault(DayOfWeek.SUNDAY),
            weightTime = readTime(preferences, KEY_WEIGHT_HOUR, KEY_WEIGHT_MINUTE, LocalTime.of(9, 0)),
        )
    }

    fun save(context: Context, settings: FitnessReminderSettings) {
        // Throws IllegalArgumentException before anything is written; load would read an empty
        // list back as the default days anyway.
        require(settings.workoutDays.isNotEmpty()) {
            "Для напоминания о тренировке выберите хотя бы один день."
        }
        // commit = false uses apply, so the write is queued in memory and flushed to disk
        // asynchronously with no result.
        context.applicationContext.getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE,
        ).edit(commit = false) {
            putBoolean(KEY_WORKOUTS_ENABLED, settings.workoutsEnabled)
            putString(
                KEY_WORKOUT_DAYS,
                settings.workoutDays.sortedBy { it.value }.joinToString(",") { it.value.toString() },
            )
            putInt(KEY_WORKOUT_HOUR, settings.workoutTime.hour)
            putInt(KEY_WORKOUT_MINUTE, settings.workoutTime.minute)
            putBoolean(KEY_WEIGHT_ENABLED, settings.weightEnabled)
            putInt(KEY_WEIGHT_DAY, settings.weightDay.value)
            putInt(KEY_WEIGHT_HOUR, settings.weightTime.hour)
            putInt(KEY_WEIGHT_MINUTE, settings.weightTime.minute)
        }
    }

    /**
     * Removes every key in this file, so the next load returns all defaults.
     */
    fun clear(context: Context) {
        context.applicationContext.getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE,
        ).edit(commit = false) {
            clear()
        }
    }

    private fun readTime(
        preferences: SharedPreferences,
        hourKey: String,
        minuteKey: String,
        fallback: LocalTime,
    ): LocalTime {
        // Out-of-range values are clamped instead of rejected: hour 25 becomes 23, and minute -5
        // becomes 0.
        val hour = preferences.getInt(hourKey, fallback.hour).coerceIn(0, 23)
        val minute = preferences.getInt(minuteKey, fallback.minute).coerceIn(0, 59)
        return LocalTime.of(hour, minute)
    }
}
