/*
 * Keeps the client's workout screen state in one StateFlow that only this class writes. Three
 * collectors copy cached assignments, workout history and completed workouts from the repositories
 * into it. refresh fetches assignments from the network and writes them to the cache, so they
 * reach the screen only through the assignment collector. Starting, opening, switching and closing
 * a workout change activeSessionId, and while it is set a fourth collector refreshes once a
 * minute. Failures become Russian display messages, and isErrorFullScreen picks a full-screen
 * error or a notice over cached data.
 */
package ru.zenrero.app.ui.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.data.workout.WorkoutSessionRepository

class ClientWorkoutsViewModel(
    private val authRepository: AuthRepository,
    private val workoutProgramRepository: WorkoutProgramRepository,
    private val workoutSessionRepository: WorkoutSessionRepository,
    private val clientAccountId: String
) : ViewModel() {
    /**
     * Every write copies the current value, so the collectors and the actions below keep each
     * other's fields.
     */
    private val mutableState = MutableStateFlow(ClientWorkoutsUiState())
    val state: StateFlow<ClientWorkoutsUiState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            // Every emission from the assignment cache clears isLoading, so cached data can end
            // the loading state before the network refresh finishes.
            workoutProgramRepository
                .observeClientAssignments(clientAccountId)
                .collectLatest { cachedAssignments ->
                    mutableState.value = mutableState.value.copy(
                        assignments = cachedAssignments,
                        isLoading = false
                    )
                }
        }

        viewModelScope.launch {
            workoutSessionRepository
                .observeWorkoutHistory(clientAccountId)
                .collectLatest { cachedHistory ->
                    mutableState.value = mutableState.value.copy(workoutHistory = cachedHistory)
                }
        }

        viewModelScope.launch {
            workoutSessionRepository
                .observeCompletedWorkoutDetails(clientAccountId)
                .collectLatest { completedWorkouts ->
                    mutableState.value = mutableState.value.copy(completedWorkouts = completedWorkouts)
                }
        }

        // While a session is open, refresh assignments every minute.
        viewModelScope.launch {
            // Only changes of activeSessionId restart this collector. collectLatest cancels the
            // running loop when the id changes, so opening another session leaves a single timer,
            // and a null id stops refreshing.
            mutableState
                .map { it.activeSessionId }
                .distinctUntilChanged()
                .collectLatest { activeSessionId ->
                    if (activeSessionId == null) return@collectLatest
                    while (true) {
                        // 60_000 ms is one minute, so the first refresh comes a full minute after
                        // a session is set, not at once.
                        delay(60_000)
                        refresh()
                    }
                }
        }

        // Runs the first network load at creation, alongside the cache collectors, so cached
        // assignments can appear while it is pending.
        refresh()
    }

    fun startWorkout(assignmentId: String) {
        viewModelScope.launch {
            try {
                // Setting the returned id opens the workout and starts the one-minute refresh
                // loop.
                val sessionId = workoutSessionRepository.startAssignedWorkout(
                    assignmentId = assignmentId,
                    clientAccountId = clientAccountId
                )
                mutableState.value = mutableState.value.copy(
                    activeSessionId = sessionId,
                    errorMessage = null,
                    isErrorFullScreen = false
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so viewModelScope can stop the coroutine instead of it
                // being shown as an error.
                throw error
            } catch (error: Exception) {
                // A failed start shows a full-screen error and leaves activeSessionId unchanged.
                mutableState.value = mutableState.value.copy(
                    errorMessage = error.toWorkoutDisplayMessage(
                        "Не удалось открыть тренировку. Проверьте подключение и попробуйте снова."
                    ),
                    isErrorFullScreen = true
                )
            }
        }
    }

    fun closeWorkout() {
        // Clearing the id also stops the periodic refresh.
        mutableState.value = mutableState.value.copy(activeSessionId = null)
    }

    fun openWorkout(sessionId: String) {
        mutableState.value = mutableState.value.copy(activeSessionId = sessionId)
    }

    fun switchToUpdatedAssignment(assignmentId: String) {
        // Without an open session, or while a switch is already running, the call does nothing.
        val activeSessionId = mutableState.value.activeSessionId ?: return
        if (mutableState.value.isSwitchingPlan) return

        // The flag is set before the coroutine launches, so a second call arriving in between is
        // rejected by the check above.
        mutableState.value = mutableState.value.copy(
            isSwitchingPlan = true,
            errorMessage = null,
            isErrorFullScreen = false
        )

        viewModelScope.launch {
            try {
                // Uses the session id read before the launch.
                val switchedSessionId = workoutSessionRepository.switchToUpdatedAssignment(
                    clientAccountId = clientAccountId,
                    activeSessionId = activeSessionId,
                    newAssignmentId = assignmentId
                )
                mutableState.value = mutableState.value.copy(
                    activeSessionId = switchedSessionId,
                    isSwitchingPlan = false,
                    errorMessage = null,
                    isErrorFullScreen = false
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // isSwitchingPlan is cleared on both paths so the user can try the switch again.
                mutableState.value = mutableState.value.copy(
                    isSwitchingPlan = false,
                    errorMessage = error.toWorkoutDisplayMessage(
                        "Не удалось открыть новый план. Проверьте подключение и попробуйте снова."
                    ),
                    isErrorFullScreen = true
                )
            }
        }
    }

    fun refresh() {
        // Calls from the timer or the user while a load is running are dropped, not queued.
        if (mutableState.value.isRefreshing) return

        mutableState.value = mutableState.value.copy(
            isRefreshing = true,
            errorMessage = null,
            isErrorFullScreen = false
        )

        viewModelScope.launch {
            try {
                val assignments = authRepository.clientWorkoutAssignments()
                // New assignments reach the state only through this cache write and the observer
                // in init.
                workoutProgramRepository.cacheClientAssignments(
                    clientAccountId = clientAccountId,
                    assignments = assignments
                )
                mutableState.value = mutableState.value.copy(
                    isRefreshing = false,
                    errorMessage = null
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Example: with three cached assignments, a failed refresh shows the offline
                // notice over the list (isErrorFullScreen false). With none, it shows a
                // full-screen error built from the exception.
                val hasCachedAssignments = mutableState.value.assignments.isNotEmpty()
                mutableState.value = mutableState.value.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = when {
                        hasCachedAssignments -> "Нет связи. Показаны сохранённые программы."
                        else -> error.toWorkoutDisplayMessage(
                            "Не удалось загрузить назначенные программы. Проверьте подключение к интернету и повторите попытку."
                        )
                    },
                    isErrorFullScreen = !hasCachedAssignments
                )
            }
        }
    }

    /**
     * ApiException shows its own message, IOException a connection message, and anything else the
     * caller's fallback text.
     */
    private fun Exception.toWorkoutDisplayMessage(fallbackMessage: String): String = when (this) {
        is ApiException -> message
        is IOException -> "Не удалось связаться с сервером. Проверьте интернет и повторите попытку."
        else -> fallbackMessage
    }
}
