package ru.zenrero.app.data.local

/**
 * Stores a food name alongside foodId; sortOrder orders ingredients within recipeId.
 */
data class NutritionRecipeIngredientEntity(
    val id: String,
    val recipeId: String,
    val sortOrder: Int,
    val foodId: String,
    val foodNameSnapshot: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
)
