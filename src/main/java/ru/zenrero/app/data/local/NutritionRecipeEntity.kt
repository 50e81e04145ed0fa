package ru.zenrero.app.data.local

/**
 * Nutrient values are stored beside yieldGrams, and servingSizeGrams may be null.
 */
data class NutritionRecipeEntity(
    val id: String,
    val ownerAccountId: String,
    val name: String,
    val yieldGrams: Double,
    val servingSizeGrams: Double?,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
)
