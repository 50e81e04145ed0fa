/*
 * Serializable value bundling an access token, its expiry in epoch seconds, and account data.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SessionDto(
    val accessToken: String,
    val expiresAtEpochSeconds: Long,
    val account: AccountDto,
)
