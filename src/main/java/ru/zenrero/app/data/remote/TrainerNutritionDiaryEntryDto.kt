/*
 * Serializable record of one logged food diary entry, holding meal and day keys, portion grams,
 * nutrient amounts and an epoch-millisecond timestamp.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so kotlinx.serialization fails to decode input that
 * omits any field.
 */
@Serializable
data class TrainerNutritionDiaryEntryDto(
    val id: String,
    val foodId: String,
    val foodName: String,
    val mealType: String,
    val dayKey: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val loggedAtEpochMillis: Long,
)
