/*
 * Flat serializable record of daily calorie and macronutrient targets, activity level and update
 * time.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * Property names serve as the serialized field keys.
 */
@Serializable
data class LocalNutritionGoalsExport(
    val caloriesKcal: Int,
    val proteinGrams: Int,
    val fatGrams: Int,
    val carbohydratesGrams: Int,
    val activityLevel: String,
    val updatedAtEpochMillis: Long
)
