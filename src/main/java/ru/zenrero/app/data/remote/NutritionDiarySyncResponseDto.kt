/*
 * Serializable wrapper that carries a list of sync acknowledgements under one "entries" field.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class NutritionDiarySyncResponseDto(
    val entries: List<NutritionDiarySyncAcknowledgementDto>,
)
