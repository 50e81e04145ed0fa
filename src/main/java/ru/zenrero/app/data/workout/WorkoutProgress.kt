package ru.zenrero.app.data.workout

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import ru.zenrero.app.data.local.WorkoutSessionEntity

/**
 * Completed workouts of a period: how many, on how many different days, and their total time.
 */
data class WorkoutProgressSummary(
    val completedWorkouts: Int,
    val activeDays: Int,
    val totalDuration: Duration,
)

object WorkoutProgress {
    /**
     * Counts completed sessions started within the seven days that end with [date] in [zone].
     */
    fun lastSevenDays(sessions: List<WorkoutSessionEntity>, date: LocalDate, zone: ZoneId): WorkoutProgressSummary {
        val firstDay = date.minusDays(6)
        val completed = sessions.filter { session ->
            val day = Instant.ofEpochMilli(session.startedAtEpochMillis).atZone(zone).toLocalDate()
            session.status == WorkoutSessionEntity.STATUS_COMPLETED &&
                session.completedAtEpochMillis != null &&
                !day.isBefore(firstDay) && !day.isAfter(date)
        }
        return WorkoutProgressSummary(
            completedWorkouts = completed.size,
            activeDays = completed.map { Instant.ofEpochMilli(it.startedAtEpochMillis).atZone(zone).toLocalDate() }.toSet().size,
            totalDuration = completed.sumOf { session ->
                (session.completedAtEpochMillis!! - session.startedAtEpochMillis).coerceAtLeast(0)
            }.milliseconds,
        )
    }
}
