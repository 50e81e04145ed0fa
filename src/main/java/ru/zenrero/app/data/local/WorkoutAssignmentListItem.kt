/*
 * Room result row embedding an assignment's columns beside program title, version number and
 * exercise details.
 */
package ru.zenrero.app.data.local

import androidx.room.Embedded

data class WorkoutAssignmentListItem(
    @Embedded val assignment: WorkoutAssignmentEntity,
    val programTitle: String,
    val versionNumber: Int,
    val exerciseCount: Int,
    val exerciseNames: String?,
)
