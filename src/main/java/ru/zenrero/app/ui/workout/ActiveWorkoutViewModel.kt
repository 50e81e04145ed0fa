/*
 * Shows one workout session to the UI as a StateFlow and passes user edits to the repository. When
 * it is created, it collects the repository's session flow and writes each emission into the
 * state. The first time a session id arrives, it also looks up previous performance for each of
 * that session's exercises. Every edit goes through perform, which launches its own coroutine, so
 * separate calls may interleave at their suspension points.
 */
package ru.zenrero.app.ui.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.zenrero.app.data.local.WorkoutSetEntity
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.data.workout.WorkoutSessionRepository

class ActiveWorkoutViewModel(
    private val repository: WorkoutSessionRepository,
    private val sessionId: String,
    private val clientAccountId: String,
) : ViewModel() {
    private val mutableState = MutableStateFlow(ActiveWorkoutUiState())
    val state: StateFlow<ActiveWorkoutUiState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            // Local to this collector, this is null until the first non-null emission, so the
            // first loaded session always triggers the lookups.
            var previousLoadedSessionId: String? = null
            repository.observeSession(sessionId, clientAccountId).collect { data ->
                if (data == null) {
                    // A null emission clears only the workout; the previousPerformance map and
                    // previousLoadedSessionId stay, so if the same id comes back it is not
                    // reloaded.
                    mutableState.value = mutableState.value.copy(workout = null, isLoading = false)
                    return@collect
                }
                val sameSession = previousLoadedSessionId == data.session.id
                // For a new session the old map is cleared straight away, so stale values from
                // another session are not shown while the lookups run.
                mutableState.value = mutableState.value.copy(
                    workout = data,
                    isLoading = false,
                    previousPerformance = if (sameSession) mutableState.value.previousPerformance else emptyMap(),
                )
                // Previous performance is only reloaded when a different session arrives.
                if (sameSession) return@collect
                previousLoadedSessionId = data.session.id
                // The lookups run one after another inside collect, so later emissions wait until
                // the map is built. Exercises whose lookup returns null or fails are left out:
                // three exercises with one null and one failure give a one-entry map.
                val previous = buildMap {
                    data.exercises.forEach { exercise ->
                        // A failed lookup for one exercise is skipped; cancellation still propagates.
                        try {
                            repository.previousPerformance(data.session, exercise.exercise)
                                ?.let { put(exercise.exercise.id, it) }
                        } catch (cancelled: CancellationException) {
                            throw cancelled
                        } catch (error: Exception) {
                        }
                    }
                }
                // The state is read again here, so an errorMessage written by perform during the
                // lookups is kept.
                mutableState.value = mutableState.value.copy(previousPerformance = previous)
            }
        }
    }

    fun saveSet(set: WorkoutSetEntity, editCompletedWorkout: Boolean) = perform {
        repository.saveSet(clientAccountId, sessionId, set, editCompletedWorkout)
    }

    fun completeSet(set: WorkoutSetEntity, complete: Boolean) = perform {
        repository.setSetCompleted(clientAccountId, sessionId, set, complete)
    }

    fun addSet(sessionExerciseId: String) = perform {
        repository.addSet(clientAccountId, sessionExerciseId)
    }

    fun startRestTimer(durationSeconds: Int) = perform {
        repository.startRestTimer(clientAccountId, sessionId, durationSeconds)
    }

    fun selectRestDuration(durationSeconds: Int) = perform {
        repository.stopRestTimer(clientAccountId, sessionId, durationSeconds)
    }

    fun saveFeedback(rating: Int?, text: String, editCompletedWorkout: Boolean) = perform {
        repository.saveFeedback(clientAccountId, sessionId, rating, text, editCompletedWorkout)
    }

    fun finishWorkout(rating: Int?, feedback: String) = perform {
        repository.finishWorkout(clientAccountId, sessionId, rating, feedback)
    }

    fun cancelWorkout() = perform {
        repository.cancelWorkout(clientAccountId, sessionId)
    }

    fun keepLocalConflictVersion() = perform {
        repository.keepLocalConflictVersion(clientAccountId, sessionId)
    }

    fun acceptServerConflictVersion(serverCopy: SyncedWorkoutSessionDto) = perform {
        repository.acceptServerConflictVersion(clientAccountId, sessionId, serverCopy)
    }

    /**
     * Each action starts its own coroutine on viewModelScope, and its outcome is reported only
     * through errorMessage.
     */
    private fun perform(action: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                action()
                // Success clears any earlier error, including one left by a different action.
                mutableState.value = mutableState.value.copy(errorMessage = null)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                mutableState.value = mutableState.value.copy(
                    errorMessage = error.message ?: "Не удалось сохранить изменение.",
                )
            }
        }
    }
}
