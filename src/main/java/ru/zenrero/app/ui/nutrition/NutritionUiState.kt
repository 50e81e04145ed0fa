/*
 * Holds an immutable snapshot of the nutrition screen for one date: product list, diary entries
 * with the day summary, saved and estimated goal settings, sync counters and a message that
 * isError marks as an error.
 */
package ru.zenrero.app.ui.nutrition

import java.time.LocalDate
import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.local.FoodProductEntity
import ru.zenrero.app.data.local.NutritionGoalSettingsEntity
import ru.zenrero.app.data.nutrition.NutritionDaySummary

/**
 * Every property has a default, so the no-argument constructor gives an empty state whose
 * selectedDate comes from the system clock and time zone at construction; updates go through copy.
 */
data class NutritionUiState(
    val selectedDate: LocalDate = LocalDate.now(),
    val foods: List<FoodProductEntity> = emptyList(),
    val recentlyEatenFoodIds: List<String> = emptyList(),
    val recipeIds: Set<String> = emptySet(),
    val entries: List<FoodDiaryEntryEntity> = emptyList(),
    val previousDayEntryCount: Int = 0,
    val summary: NutritionDaySummary = NutritionDaySummary(),
    val goalSettings: NutritionGoalSettingsEntity? = null,
    val estimatedGoalSettings: NutritionGoalSettingsEntity? = null,
    val goalEditorRevision: Int = 0,
    val isEstimatingGoals: Boolean = false,
    val goalEstimateError: String? = null,
    val pendingSyncCount: Int = 0,
    val syncErrorCount: Int = 0,
    val message: String? = null,
    val isError: Boolean = false,
)
