/*
 * Holds one nutrition diary entry as a plain serializable record: food, meal, day, nutrients, a
 * local revision number and a deletion flag.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * The serialization plugin generates a serializer, so every constructor property becomes a
 * required field of the encoded form.
 */
@Serializable
data class NutritionDiarySyncEntryDto(
    val id: String,
    val localRevision: Long,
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
    val isDeleted: Boolean,
)
