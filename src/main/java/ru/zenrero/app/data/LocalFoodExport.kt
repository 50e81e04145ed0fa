package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * A food the account created itself. Property names are the serialized keys.
 */
@Serializable
data class LocalFoodExport(
    val id: String,
    val name: String,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbohydratesPer100g: Double,
    val servingSizeGrams: Double?,
)
