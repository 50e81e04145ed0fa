/*
 * Holds one immutable snapshot of the client home screen for a selected date, combining workout
 * assignments, sessions, food diary entries, nutrition totals and progress figures, with defaults
 * for every field so an empty state exists before loading.
 */
package ru.zenrero.app.ui.home

import java.time.LocalDate
import kotlin.time.Duration
import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.local.WorkoutAssignmentListItem
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.nutrition.NutritionDaySummary
import ru.zenrero.app.data.workout.WorkoutProgressSummary

/**
 * The default selectedDate is read from the system clock and default time zone at each
 * construction, while copy() keeps the existing date.
 */
data class ClientHomeUiState(
    val selectedDate: LocalDate = LocalDate.now(),
    val assignments: List<WorkoutAssignmentListItem> = emptyList(),
    val sessions: List<WorkoutSessionEntity> = emptyList(),
    val foodEntries: List<FoodDiaryEntryEntity> = emptyList(),
    val nutrition: NutritionDaySummary = NutritionDaySummary(),
    val weeklyProgress: WorkoutProgressSummary = WorkoutProgressSummary(0, 0, Duration.ZERO),
    val weeklyAssignmentCount: Int = 0,
)
