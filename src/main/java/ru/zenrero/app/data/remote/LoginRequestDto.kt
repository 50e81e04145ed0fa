/*
 * Holds the email and password of a login request, serialized with kotlinx.serialization.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
internal data class LoginRequestDto(
    val email: String,
    val password: String,
)
