/*
 * Serializable record of one program: its id, title, creation and update times in epoch
 * milliseconds, archived flag and nested version records.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalProgramExport(
    val id: String,
    val title: String,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
    val archived: Boolean,
    val versions: List<LocalProgramVersionExport>,
)
