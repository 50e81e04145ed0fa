/*
 * Groups a program entity, a version entity and a list of program exercise entities into one value
 * for editing.
 */
package ru.zenrero.app.data.workout

import ru.zenrero.app.data.local.WorkoutProgramEntity
import ru.zenrero.app.data.local.WorkoutProgramExerciseEntity
import ru.zenrero.app.data.local.WorkoutProgramVersionEntity

data class ProgramEditSnapshot(
    val program: WorkoutProgramEntity,
    val version: WorkoutProgramVersionEntity,
    val exercises: List<WorkoutProgramExerciseEntity>
)
