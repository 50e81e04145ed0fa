/*
 * Serializable pairing of a code with a Long expiry timestamp.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class TrainerInvitationDto(
    val code: String,
    val expiresAtEpochSeconds: Long,
)
