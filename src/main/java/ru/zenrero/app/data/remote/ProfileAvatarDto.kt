/*
 * Serializable avatar metadata: MIME type, integer byte size, and update time in epoch
 * milliseconds.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ProfileAvatarDto(
    val mimeType: String,
    val byteSize: Int,
    val updatedAtEpochMillis: Long,
)
