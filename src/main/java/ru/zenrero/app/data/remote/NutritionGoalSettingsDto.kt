package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/** Цели по питанию для backend sync. */
@Serializable
data class NutritionGoalSettingsDto(
    val caloriesKcal: Int,
    val proteinGrams: Int,
    val fatGrams: Int,
    val carbohydratesGrams: Int,
    val activityLevel: String,
    val revision: Int,
    val updatedAtEpochMillis: Long
)
