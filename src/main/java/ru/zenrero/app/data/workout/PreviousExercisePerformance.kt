/*
 * Pairs a start time in epoch milliseconds with a list of logged workout sets.
 */
package ru.zenrero.app.data.workout

import ru.zenrero.app.data.local.WorkoutSetEntity

data class PreviousExercisePerformance(
    val startedAtEpochMillis: Long,
    val sets: List<WorkoutSetEntity>
)
