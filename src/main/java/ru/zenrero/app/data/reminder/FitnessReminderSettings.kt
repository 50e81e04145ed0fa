/*
 * User reminder preferences: workouts on chosen weekdays and a weekly weight entry, both off by
 * default and read by the scheduler.
 */
package ru.zenrero.app.data.reminder

import java.time.DayOfWeek
import java.time.LocalTime

data class FitnessReminderSettings(
    val workoutsEnabled: Boolean = false,
    val workoutDays: Set<DayOfWeek> = setOf(
        DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY,
        DayOfWeek.WEDNESDAY,
        DayOfWeek.THURSDAY,
        DayOfWeek.FRIDAY,
    ),
    val workoutTime: LocalTime = LocalTime.of(18, 0),
    val weightEnabled: Boolean = false,
    val weightDay: DayOfWeek = DayOfWeek.SUNDAY,
    val weightTime: LocalTime = LocalTime.of(9, 0),
)
