/*
 * Keeps the catalog screen state in one StateFlow that two coroutines, started at construction,
 * write into. One copies the repository's muscle groups in, the other re-queries exercises
 * whenever the search text or selected group changes. The public setters push new filter values
 * and mirror them into the state at once. Every writer copies the current state value, so the
 * fields it does not set are kept.
 */
package ru.zenrero.app.ui.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.zenrero.app.data.workout.ExerciseCatalogRepository

/**
 * Курирует состояние экрана каталога: слушает строку поиска и позволяет
 * сузить список по выбранной группе мышц.
 */
class ExerciseCatalogViewModel(
    private val repository: ExerciseCatalogRepository,
) : ViewModel() {

    /**
     * The query and group flows are the inputs to the exercise search.
     */
    private val query = MutableStateFlow("")
    private val selectedMuscleGroup = MutableStateFlow<String?>(null)
    private val mutableState = MutableStateFlow(ExerciseCatalogUiState())

    val state: StateFlow<ExerciseCatalogUiState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            repository.observeMuscleGroups().collect { groups ->
                mutableState.value = mutableState.value.copy(muscleGroups = groups)
            }
        }
        viewModelScope.launch {
            // combine starts from the initial pair of empty text and null group, so the first
            // search runs at once. collectLatest cancels the previous repository subscription, so
            // only results for the newest filters are written.
            combine(query, selectedMuscleGroup) { q, g -> q to g }
                .collectLatest { (currentQuery, currentGroup) ->
                    repository.observeExercises(currentQuery, currentGroup).collect { exercises ->
                        mutableState.value = mutableState.value.copy(
                            query = currentQuery,
                            selectedMuscleGroup = currentGroup,
                            exercises = exercises,
                            isLoading = false,
                        )
                    }
                }
        }
    }

    fun onQueryChanged(value: String) {
        query.value = value
        // The state is also set here so the typed text shows before the repository emits results
        // for it.
        mutableState.value = mutableState.value.copy(query = value)
    }

    fun onMuscleGroupSelected(value: String?) {
        selectedMuscleGroup.value = value
        mutableState.value = mutableState.value.copy(selectedMuscleGroup = value)
    }
}
