/*
 * Wraps a list of exported device programs in one serializable object.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalTrainerExport(
    val devicePrograms: List<LocalProgramExport>,
)
