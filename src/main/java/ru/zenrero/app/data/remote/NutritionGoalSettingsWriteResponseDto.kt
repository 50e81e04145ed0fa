/*
 * Serializable write reply: an outcome string plus settings that default to null when the field is
 * absent.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class NutritionGoalSettingsWriteResponseDto(
    val outcome: String,
    val settings: NutritionGoalSettingsDto? = null,
)
