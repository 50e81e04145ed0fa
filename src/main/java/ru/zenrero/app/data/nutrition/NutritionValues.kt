/*
 * Energy and macronutrient amounts held as one immutable value.
 */
package ru.zenrero.app.data.nutrition

data class NutritionValues(
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
)
