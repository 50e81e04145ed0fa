/*
 * Serializable record of one program version: its id, version number, title, creation time in
 * epoch milliseconds and nested exercise records.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalProgramVersionExport(
    val id: String,
    val versionNumber: Int,
    val title: String,
    val createdAtEpochMillis: Long,
    val exercises: List<LocalProgramExerciseExport>,
)
