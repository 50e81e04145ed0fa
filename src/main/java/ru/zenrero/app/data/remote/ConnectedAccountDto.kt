/*
 * Serializable record of a linked account: its id, display name and sharing permissions.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ConnectedAccountDto(
    val accountId: String,
    val displayName: String,
    val permissions: SharingPermissionsDto,
)
