/*
 * Serializable wrapper that carries a list of diary sync entries under one "entries" field.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class NutritionDiarySyncRequestDto(
    val entries: List<NutritionDiarySyncEntryDto>,
)
