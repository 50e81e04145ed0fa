/*
 * Bundles the listed client-side records and optional nutrition goals into one serializable data
 * class.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * Every list is non-null but may be empty; only nutritionGoals can be null.
 */
@Serializable
data class LocalClientExport(
    val unsyncedWorkoutSessions: List<LocalWorkoutSessionExport>,
    val unsyncedNutritionEntries: List<LocalNutritionEntryExport>,
    val unsyncedWeightEntries: List<LocalWeightEntryExport>,
    val customFoods: List<LocalFoodExport>,
    val favoriteFoodIds: List<String>,
    val recipes: List<LocalRecipeExport>,
    val nutritionGoals: LocalNutritionGoalsExport?,
)
