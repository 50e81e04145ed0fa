/*
 * Serializable result of a weight entry write: an outcome string plus an optional entry.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * Entry is nullable and has no default, so it can be null.
 */
@Serializable
data class WeightEntryWriteResponseDto(
    val outcome: String,
    val entry: WeightEntryDto?,
)
