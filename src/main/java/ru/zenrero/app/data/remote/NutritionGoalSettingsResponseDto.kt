package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/** Ответ с настройками целей или пустым значением при их отсутствии. */
@Serializable
data class NutritionGoalSettingsResponseDto(
    val settings: NutritionGoalSettingsDto? = null
)
