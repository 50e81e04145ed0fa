/*
 * Builds the client home screen state for one account and one selected day. Three streams feed a
 * single combined state: cached workout assignments, the workout history, and nutrition entries
 * for the selected date. Assignments and sessions are narrowed to that day, while weekly figures
 * use the week or the seven days around it. Calling selectDate switches the nutrition source. On
 * creation, the class refreshes the assignment cache once in the background.
 */
package ru.zenrero.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.nutrition.NutritionRepository
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.data.workout.WorkoutProgress
import ru.zenrero.app.data.workout.WorkoutSessionRepository

class ClientHomeViewModel(
    authRepository: AuthRepository,
    private val workoutProgramRepository: WorkoutProgramRepository,
    workoutSessionRepository: WorkoutSessionRepository,
    nutritionRepository: NutritionRepository,
    private val accountId: String,
) : ViewModel() {
    private val selectedDate = MutableStateFlow(LocalDate.now())
    val selectedDateFlow = selectedDate.asStateFlow()

    /**
     * Nutrition entries are paired with the date they were loaded for, so the day filters and the
     * food list always use the same date. stateIn keeps the upstream running for 5 seconds after
     * the last subscriber leaves. It starts from an empty ClientHomeUiState.
     */
    val state: StateFlow<ClientHomeUiState> = combine(
        workoutProgramRepository.observeClientAssignments(accountId),
        workoutSessionRepository.observeWorkoutHistory(accountId),
        selectedDate.flatMapLatest { date ->
            nutritionRepository.observeDayEntries(accountId, date).map { date to it }
        },
    ) { assignments, sessions, (date, nutritionEntries) ->
        val zone = ZoneId.systemDefault()
        // A Wednesday maps back two days to Monday, and a Monday maps to itself.
        val weekStart = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // weekEnd is the next Monday and is exclusive, so the range covers exactly seven days.
        val weekEnd = weekStart.plusDays(7)
        ClientHomeUiState(
            selectedDate = date,
            assignments = assignments.filter { item -> item.assignment.scheduledDate == date.toString() },
            sessions = sessions
                .filter { session ->
                    Instant.ofEpochMilli(session.startedAtEpochMillis).atZone(zone).toLocalDate() == date
                },
            foodEntries = nutritionEntries,
            nutrition = NutritionRepository.summarize(nutritionEntries),
            weeklyProgress = WorkoutProgress.lastSevenDays(sessions, date, zone),
            // Non-cancelled assignments scheduled within the week of the selected date
            weeklyAssignmentCount = assignments.count { item ->
                val scheduledDate = runCatching { LocalDate.parse(item.assignment.scheduledDate) }.getOrNull()
                // The status must equal "CANCELLED" exactly to be excluded. A scheduled date that
                // cannot be parsed becomes null and is never counted.
                item.assignment.status != "CANCELLED" &&
                    scheduledDate != null &&
                    !scheduledDate.isBefore(weekStart) &&
                    scheduledDate.isBefore(weekEnd)
            },
        )
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ClientHomeUiState())

    init {
        viewModelScope.launch {
            try {
                // Writing to the cache makes the observed assignments flow emit again, which
                // rebuilds the state.
                val assignments = authRepository.clientWorkoutAssignments()
                workoutProgramRepository.cacheClientAssignments(accountId, assignments)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the catch-all below cannot swallow the ViewModel's
                // scope cancellation.
                throw e
            } catch (e: Exception) {
                // Refresh failures are ignored; cached assignments stay in use
            }
        }
    }

    /**
     * flatMapLatest cancels the previous day's nutrition observation. Setting an equal date emits
     * nothing, because StateFlow ignores equal values.
     */
    fun selectDate(date: LocalDate) {
        selectedDate.value = date
    }
}
