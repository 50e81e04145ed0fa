/*
 * Immutable snapshot of the client workouts screen: assignments, session history, completed
 * workouts, the active session id, and flags for loading, refreshing, plan switching and errors.
 * The defaults describe the first load, with isLoading true, empty lists and no error.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.WorkoutAssignmentListItem
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.local.WorkoutSessionWithExercises

data class ClientWorkoutsUiState(
    val assignments: List<WorkoutAssignmentListItem> = emptyList(),
    val workoutHistory: List<WorkoutSessionEntity> = emptyList(),
    val completedWorkouts: List<WorkoutSessionWithExercises> = emptyList(),
    val activeSessionId: String? = null,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isSwitchingPlan: Boolean = false,
    val errorMessage: String? = null,
    val isErrorFullScreen: Boolean = false
)
