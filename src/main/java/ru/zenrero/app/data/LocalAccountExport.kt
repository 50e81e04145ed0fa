/*
 * Serializable top-level record of one exported account, with optional client and trainer
 * sections.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

/**
 * Client and trainer default to null, so decoding accepts input that lacks either section.
 */
@Serializable
data class LocalAccountExport(
    val format: String,
    val formatVersion: Int,
    val accountId: String,
    val exportedAtEpochMillis: Long,
    val client: LocalClientExport? = null,
    val trainer: LocalTrainerExport? = null
)
