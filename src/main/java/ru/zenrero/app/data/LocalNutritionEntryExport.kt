/*
 * Holds one logged food entry, with its nutrients, log time, revision counters and deleted flag,
 * as a record kotlinx.serialization can encode.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses these property names as keys, so renaming a property stops earlier
 * encoded data from decoding into it.
 */
@Serializable
data class LocalNutritionEntryExport(
    val id: String,
    val foodId: String,
    val foodName: String,
    val meal: String,
    val date: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val loggedAtEpochMillis: Long,
    val serverRevision: Int,
    val localRevision: Long,
    val syncedLocalRevision: Long,
    val deleted: Boolean,
)
