/*
 * Carries name, email, password, role and consent version as one kotlinx-serializable value.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequestDto(
    val name: String,
    val email: String,
    val password: String,
    val role: String,
    val consentVersion: String,
)
