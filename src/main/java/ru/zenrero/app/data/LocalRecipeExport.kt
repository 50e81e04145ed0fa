/*
 * Holds one recipe's weights, nutrition totals, timestamps and ingredient list as a single record
 * that kotlinx serialization can encode and decode.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * No property has a default value, and servingSizeGrams is the only one that may hold null.
 */
@Serializable
data class LocalRecipeExport(
    val id: String,
    val name: String,
    val yieldGrams: Double,
    val servingSizeGrams: Double?,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
    val ingredients: List<LocalRecipeIngredientExport>
)
