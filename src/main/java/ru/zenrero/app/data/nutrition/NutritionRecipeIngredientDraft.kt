/*
 * One recipe ingredient: a food id and its quantity in grams.
 */
package ru.zenrero.app.data.nutrition

data class NutritionRecipeIngredientDraft(
    val foodId: String,
    val quantityGrams: Double,
)
