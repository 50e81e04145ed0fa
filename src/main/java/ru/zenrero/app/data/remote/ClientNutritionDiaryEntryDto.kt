/*
 * Holds one food diary entry as a kotlinx.serialization data class: food, meal, day, quantity,
 * nutrient totals, both revision counters and a deletion flag.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * None of the fourteen properties has a default, so decoding fails unless every field is present.
 */
@Serializable
data class ClientNutritionDiaryEntryDto(
    val id: String,
    val localRevision: Long,
    val serverRevision: Int,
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
    val isDeleted: Boolean
)
