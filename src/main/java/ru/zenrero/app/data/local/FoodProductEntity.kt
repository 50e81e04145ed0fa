package ru.zenrero.app.data.local

/**
 * ownerAccountId and servingSizeGrams may be null. Nutrient values are per 100 grams.
 */
data class FoodProductEntity(
    val id: String,
    val ownerAccountId: String?,
    val name: String,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbohydratesPer100g: Double,
    val servingSizeGrams: Double?,
    val isFavorite: Boolean = false
)
