/*
 * Serializable record giving an id's local revision, server revision and deleted flag.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class NutritionDiarySyncAcknowledgementDto(
    val id: String,
    val localRevision: Long,
    val serverRevision: Int,
    val isDeleted: Boolean,
)
