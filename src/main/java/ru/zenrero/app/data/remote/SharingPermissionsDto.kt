/*
 * Carries five boolean flags, one per data category, serialized with kotlinx.serialization.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SharingPermissionsDto(
    val workouts: Boolean,
    val nutrition: Boolean,
    val weight: Boolean,
    val measurements: Boolean,
    val photos: Boolean
)
