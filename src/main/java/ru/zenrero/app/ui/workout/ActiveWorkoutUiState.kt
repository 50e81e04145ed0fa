/*
 * Immutable screen state for an active workout, where a fresh instance shows loading with no
 * workout, no error and no previous performance.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.WorkoutSessionWithExercises
import ru.zenrero.app.data.workout.PreviousExercisePerformance

data class ActiveWorkoutUiState(
    val workout: WorkoutSessionWithExercises? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val previousPerformance: Map<String, PreviousExercisePerformance> = emptyMap(),
)
