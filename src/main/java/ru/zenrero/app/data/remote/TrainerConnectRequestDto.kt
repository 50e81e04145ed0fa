/*
 * Holds a single code string as a kotlinx.serialization serializable request body.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class TrainerConnectRequestDto(
    val code: String,
)
