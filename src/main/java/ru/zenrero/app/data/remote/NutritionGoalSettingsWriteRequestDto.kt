/*
 * Serializable request body carrying new calorie, macronutrient and activity-level targets
 * alongside an integer base revision.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class NutritionGoalSettingsWriteRequestDto(
    val baseRevision: Int,
    val caloriesKcal: Int,
    val proteinGrams: Int,
    val fatGrams: Int,
    val carbohydratesGrams: Int,
    val activityLevel: String,
)
