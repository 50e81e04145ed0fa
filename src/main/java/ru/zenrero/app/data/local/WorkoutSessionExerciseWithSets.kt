/*
 * Pairs a session exercise with its sets, which Room loads by matching
 * WorkoutSetEntity.sessionExerciseId to the exercise's id.
 */
package ru.zenrero.app.data.local

import androidx.room.Embedded
import androidx.room.Relation

data class WorkoutSessionExerciseWithSets(
    @Embedded val exercise: WorkoutSessionExerciseEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "sessionExerciseId",
    )
    val sets: List<WorkoutSetEntity>,
)
