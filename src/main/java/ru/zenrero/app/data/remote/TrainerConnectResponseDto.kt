/*
 * Serializable holder of a trainer name and a message string.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class TrainerConnectResponseDto(
    val trainerName: String,
    val message: String,
)
