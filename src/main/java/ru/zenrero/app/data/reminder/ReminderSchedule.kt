/*
 * Finds the first moment after now that falls on a chosen weekday at the given local time, in
 * now's zone.
 */
package ru.zenrero.app.data.reminder

import java.time.DayOfWeek
import java.time.LocalTime
import java.time.ZonedDateTime

object ReminderSchedule {
    fun nextOccurrence(
        now: ZonedDateTime,
        weekdays: Set<DayOfWeek>,
        time: LocalTime,
    ): ZonedDateTime {
        require(weekdays.isNotEmpty()) { "Выберите хотя бы один день недели." }
        // Offsets 0–7 cover eight days, so a lone weekday whose slot today has passed is found a
        // week later: on a Monday at 18:30 with only Monday 18:00 chosen, offset 7 is picked.
        return (0L..7L)
            .asSequence()
            .map { offset ->
                now.toLocalDate().plusDays(offset).atTime(time).atZone(now.zone)
            }
            .first { occurrence -> occurrence.dayOfWeek in weekdays && occurrence.isAfter(now) }
    }
}
