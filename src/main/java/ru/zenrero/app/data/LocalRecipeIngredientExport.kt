/*
 * Serializable record of one recipe ingredient: food reference, weight in grams, calories,
 * protein, fat, carbohydrates and sort position.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalRecipeIngredientExport(
    val foodId: String,
    val foodName: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val sortOrder: Int,
)
