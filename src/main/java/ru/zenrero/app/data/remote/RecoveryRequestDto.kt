/*
 * Serializable payload whose only field is one email string.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RecoveryRequestDto(
    val email: String,
)
