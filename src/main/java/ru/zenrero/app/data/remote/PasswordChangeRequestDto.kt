/*
 * Serializable payload pairing the current password with the new one for a change request.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PasswordChangeRequestDto(
    val currentPassword: String,
    val newPassword: String,
)
