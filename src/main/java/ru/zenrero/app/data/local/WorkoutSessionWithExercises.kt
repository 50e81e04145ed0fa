package ru.zenrero.app.data.local

import androidx.room.Embedded
import androidx.room.Relation

/** Сессия со всеми упражнениями и подходами. */
data class WorkoutSessionWithExercises(
    @Embedded val session: WorkoutSessionEntity,
    @Relation(
        entity = WorkoutSessionExerciseEntity::class,
        parentColumn = "id",
        entityColumn = "sessionId",
    )
    val exercises: List<WorkoutSessionExerciseWithSets>,
)
