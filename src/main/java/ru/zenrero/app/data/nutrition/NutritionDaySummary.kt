/*
 * Day totals of energy, macronutrients and entries, defaulting to zero.
 */
package ru.zenrero.app.data.nutrition

data class NutritionDaySummary(
    val calories: Double = 0.0,
    val proteinGrams: Double = 0.0,
    val fatGrams: Double = 0.0,
    val carbohydratesGrams: Double = 0.0,
    val entryCount: Int = 0,
)
