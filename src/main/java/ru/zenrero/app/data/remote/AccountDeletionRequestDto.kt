/*
 * Serializable body holding one required currentPassword string, encoded through
 * kotlinx.serialization.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AccountDeletionRequestDto(
    val currentPassword: String
)
