/*
 * Holds metadata for one progress photo, with byte size and MIME type but not the image bytes
 * themselves.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Decoding accepts a missing caption, which then defaults to null.
 */
@Serializable
data class ProgressPhotoDto(
    val id: String,
    val clientId: String,
    val trainerId: String,
    val mimeType: String,
    val byteSize: Int,
    val caption: String? = null,
    val takenAtEpochMillis: Long,
    val createdAtEpochMillis: Long,
)
