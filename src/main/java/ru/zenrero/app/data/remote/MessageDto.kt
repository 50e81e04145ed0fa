/*
 * Wraps one message string, which decodes as empty when the field is missing.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class MessageDto(
    val message: String = "",
)
