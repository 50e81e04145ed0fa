/*
 * Room query result with the program's columns flattened in via @Embedded, plus two extra integer
 * columns.
 */
package ru.zenrero.app.data.local

import androidx.room.Embedded

data class WorkoutProgramListItem(
    @Embedded val program: WorkoutProgramEntity,
    val latestVersionNumber: Int,
    val exerciseCount: Int,
)
