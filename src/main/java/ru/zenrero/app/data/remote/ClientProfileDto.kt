/*
 * Serializable body data for a client: height in cm, weight in kg, age and goal.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ClientProfileDto(
    val heightCm: Int,
    val weightKg: Int,
    val age: Int,
    val goal: String,
)
