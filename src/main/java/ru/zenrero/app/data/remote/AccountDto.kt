/*
 * Serializable account record whose five fields have no defaults, so decoding fails when any of
 * them is absent.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AccountDto(
    val id: String,
    val email: String,
    val name: String,
    val role: String,
    val hasProfile: Boolean
)
