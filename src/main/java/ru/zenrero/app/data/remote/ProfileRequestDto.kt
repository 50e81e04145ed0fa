/*
 * Serializable profile payload: integer height in centimetres, weight in kilograms, age, and a
 * goal string.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ProfileRequestDto(
    val heightCm: Int,
    val weightKg: Int,
    val age: Int,
    val goal: String,
)
