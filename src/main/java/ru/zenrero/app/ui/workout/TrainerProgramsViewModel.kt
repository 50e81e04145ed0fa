/*
 * Runs the trainer's program list and program editor on one UiState flow. Three coroutines started
 * in init keep the saved programs, the muscle-group filters and a filtered exercise catalog in
 * that state, while the editor methods change the draft exercise list held in the same state. An
 * edit begins with openEditor, which gives a blank draft, or with editProgram, which loads a
 * stored version in the background; editorLoadJob tracks that load so a later open or close
 * cancels it. Drafts keep their targets as raw text; saveProgram turns every draft into an
 * ExerciseTarget and calls the repository only if all of them pass. Exercises in a superset share
 * a supersetGroupId, and consecutive members of a group move together as one block.
 */
package ru.zenrero.app.ui.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import ru.zenrero.app.data.local.ExerciseCatalogEntity
import ru.zenrero.app.data.local.WorkoutProgramExerciseEntity
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.data.workout.ExerciseTarget
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException

class TrainerProgramsViewModel(
    private val trainerAccountId: String,
    private val workoutProgramRepository: WorkoutProgramRepository,
    private val exerciseCatalogRepository: ExerciseCatalogRepository
) : ViewModel() {
    /**
     * These two flows sit outside the UiState so that the catalog coroutine can restart its
     * repository query whenever either one changes; the input handlers write to both places.
     */
    private val query = MutableStateFlow("")
    private val selectedMuscleGroup = MutableStateFlow<String?>(null)
    private val mutableState = MutableStateFlow(TrainerProgramsUiState())
    val state: StateFlow<TrainerProgramsUiState> = mutableState.asStateFlow()
    /**
     * Holds the load started by editProgram; openEditor, editProgram and closeEditor cancel it, so
     * a late result cannot overwrite a different editor session.
     */
    private var editorLoadJob: Job? = null

    init {
        viewModelScope.launch {
            // The first emission clears isLoading, and each later emission only replaces the
            // programs.
            workoutProgramRepository.observePrograms(trainerAccountId).collect { programs ->
                mutableState.value = mutableState.value.copy(programs = programs, isLoading = false)
            }
        }
        viewModelScope.launch {
            exerciseCatalogRepository.observeMuscleGroups().collect { groups ->
                mutableState.value = mutableState.value.copy(muscleGroups = groups)
            }
        }
        viewModelScope.launch {
            // Both sources start with a value, "" and null, so combine emits at once;
            // collectLatest cancels the previous observeExercises collection on each change, so
            // only results for the newest filter reach catalog.
            combine(query, selectedMuscleGroup) { text, group -> text to group }
                .collectLatest { (text, group) ->
                    exerciseCatalogRepository.observeExercises(text, group).collect { exercises ->
                        mutableState.value = mutableState.value.copy(
                            catalog = exercises,
                            query = text,
                            selectedMuscleGroup = group
                        )
                    }
                }
        }
    }

    fun openEditor() {
        editorLoadJob?.cancel()
        mutableState.value = mutableState.value.copy(
            isEditorOpen = true,
            isLoadingEditor = false,
            editingProgramId = null,
            title = "",
            selectedExercises = emptyList(),
            errorMessage = null
        )
    }

    fun editProgram(programId: String) {
        editorLoadJob?.cancel()
        // The title and exercises are cleared at once, so the editor shows a loading state instead
        // of the previous draft while the snapshot loads.
        mutableState.value = mutableState.value.copy(
            isEditorOpen = true,
            isLoadingEditor = true,
            editingProgramId = programId,
            title = "",
            selectedExercises = emptyList(),
            errorMessage = null
        )
        editorLoadJob = viewModelScope.launch {
            try {
                val snapshot = workoutProgramRepository.loadProgramForEdit(trainerAccountId, programId)
                // When the snapshot is null, the editor stays open with an error message and an
                // empty draft.
                if (snapshot == null) {
                    mutableState.value = mutableState.value.copy(
                        isLoadingEditor = false,
                        errorMessage = "Программа не найдена или недоступна этому тренеру."
                    )
                    return@launch
                }
                // toDraft suspends for a catalog lookup on each row, so the rows are converted one
                // after another in their stored order.
                val selectedExercises = snapshot.exercises.map { entity -> entity.toDraft() }
                mutableState.value = mutableState.value.copy(
                    isLoadingEditor = false,
                    title = snapshot.version.titleSnapshot,
                    selectedExercises = selectedExercises
                )
            } catch (exception: CancellationException) {
                // The exception is rethrown so that a cancellation from a newer editor action ends
                // the coroutine and is not reported as a load failure.
                throw exception
            } catch (exception: Exception) {
                mutableState.value = mutableState.value.copy(
                    isLoadingEditor = false,
                    errorMessage = "Не удалось загрузить программу. Попробуйте ещё раз."
                )
            }
        }
    }

    fun closeEditor() {
        // Closing is ignored while a save runs. The title and exercises are not cleared here; the
        // next openEditor or editProgram resets them.
        if (mutableState.value.isSaving) return
        editorLoadJob?.cancel()
        mutableState.value = mutableState.value.copy(
            isEditorOpen = false,
            isLoadingEditor = false,
            editingProgramId = null,
            errorMessage = null
        )
    }

    fun onTitleChanged(value: String) {
        // The title is cut to MAX_TITLE_LENGTH characters, so longer pasted text is silently
        // shortened.
        mutableState.value = mutableState.value.copy(title = value.take(MAX_TITLE_LENGTH), errorMessage = null)
    }

    fun onQueryChanged(value: String) {
        query.value = value
        // The value is copied into UiState right away so the text field shows what was typed
        // before the catalog query emits.
        mutableState.value = mutableState.value.copy(query = value)
    }

    fun onMuscleGroupSelected(value: String?) {
        selectedMuscleGroup.value = value
        mutableState.value = mutableState.value.copy(selectedMuscleGroup = value)
    }

    fun toggleExercise(exercise: ExerciseCatalogEntity) {
        val current = mutableState.value.selectedExercises
        // Exercises are matched by id. Removing one can leave its superset partner alone in a
        // group, so groups with a single remaining member are cleared. An added exercise goes to
        // the end with default targets and no group.
        val selected = if (current.any { it.exercise.id == exercise.id }) {
            clearSingleExerciseGroups(current.filterNot { it.exercise.id == exercise.id })
        } else {
            current + exercise.defaultDraft()
        }
        mutableState.value = mutableState.value.copy(selectedExercises = selected, errorMessage = null)
    }

    fun moveExercise(exerciseId: String, direction: Int) {
        require(direction == -1 || direction == 1)
        val current = mutableState.value.selectedExercises
        val blocks = current.toExerciseBlocks().toMutableList()
        // The method moves whole blocks, so moving any member of a superset moves the whole
        // superset. For example, with blocks [A],[B,C],[D], moveExercise(C, -1) gives
        // [B,C],[A],[D].
        val sourceIndex = blocks.indexOfFirst { block -> block.any { it.exercise.id == exerciseId } }
        val targetIndex = sourceIndex + direction
        // Nothing changes when the id is absent (sourceIndex -1) or when the block is already
        // first or last.
        if (sourceIndex < 0 || sourceIndex >= blocks.size || targetIndex < 0 || targetIndex >= blocks.size) return
        val source = blocks[sourceIndex]
        blocks[sourceIndex] = blocks[targetIndex]
        blocks[targetIndex] = source
        mutableState.value = mutableState.value.copy(selectedExercises = blocks.flatten(), errorMessage = null)
    }

    fun toggleSupersetWithPrevious(exerciseId: String) {
        val current = mutableState.value.selectedExercises
        val index = current.indexOfFirst { it.exercise.id == exerciseId }
        // The first exercise (index 0) and an unknown id (-1) have no previous exercise to pair
        // with.
        if (index <= 0) return
        val previous = current[index - 1]
        val selected = current[index]
        val previousGroup = previous.supersetGroupId
        val selectedGroup = selected.supersetGroupId
        // When both already share a group, the whole group is dissolved, not just this pair.
        val updated = if (previousGroup != null && previousGroup == selectedGroup) {
            current.map { draft ->
                if (draft.supersetGroupId == previousGroup) draft.copy(supersetGroupId = null)
                else draft
            }
        } else {
            // Merge both exercises (and any groups they already belong to) into one superset
            val groupsToReplace = setOfNotNull(previousGroup, selectedGroup)
            // The group of the previous exercise wins, then the group of the selected one, then a
            // new random id. For example, if the previous exercise is in G1 and the selected one
            // is in G2, every member of G1 and G2 ends up in G1.
            val targetGroup = previousGroup ?: selectedGroup ?: UUID.randomUUID().toString()
            current.map { draft ->
                if (draft.exercise.id == previous.exercise.id || draft.exercise.id == selected.exercise.id ||
                    draft.supersetGroupId in groupsToReplace
                ) draft.copy(supersetGroupId = targetGroup)
                else draft
            }
        }
        mutableState.value = mutableState.value.copy(selectedExercises = updated, errorMessage = null)
    }

    /**
     * The transform is applied to each draft with this id; toggleExercise keeps ids unique within
     * the list.
     */
    fun updateDraft(exerciseId: String, transform: (ProgramExerciseDraft) -> ProgramExerciseDraft) {
        val state = mutableState.value
        mutableState.value = state.copy(
            selectedExercises = state.selectedExercises.map { draft ->
                if (draft.exercise.id == exerciseId) transform(draft) else draft
            },
            errorMessage = null
        )
    }

    fun saveProgram() {
        val state = mutableState.value
        // A save during a snapshot load is ignored, so a half-loaded draft cannot overwrite the
        // stored program.
        if (state.isLoadingEditor) return
        val title = state.title.trim()
        if (title.isEmpty()) {
            mutableState.value = state.copy(errorMessage = "Напишите название программы.")
            return
        }
        if (state.selectedExercises.isEmpty()) {
            mutableState.value = state.copy(errorMessage = "Добавьте в программу хотя бы одно упражнение.")
            return
        }
        val targets = state.selectedExercises.mapNotNull { draft -> draft.toTargetOrNull() }
        // Any draft that fails validation maps to null, so a shorter list means at least one bad
        // draft, and nothing is saved.
        if (targets.size != state.selectedExercises.size) {
            mutableState.value = state.copy(errorMessage = "Проверьте значения подходов, повторений и отдыха.")
            return
        }
        viewModelScope.launch {
            mutableState.value = mutableState.value.copy(isSaving = true, errorMessage = null)
            // The program id is read from the state captured when saveProgram was called, so the
            // create-or-update choice made at that moment holds even if the editor changes
            // meanwhile.
            val editingProgramId = state.editingProgramId
            try {
                if (editingProgramId == null) {
                    workoutProgramRepository.createProgram(trainerAccountId, title, targets)
                } else {
                    workoutProgramRepository.publishProgramUpdate(
                        trainerAccountId = trainerAccountId,
                        programId = editingProgramId,
                        title = title,
                        exerciseTargets = targets
                    )
                }
                // A successful save resets the editor; the program list itself changes only
                // through the observePrograms collector.
                mutableState.value = mutableState.value.copy(
                    isEditorOpen = false, isSaving = false, editingProgramId = null,
                    title = "", selectedExercises = emptyList()
                )
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                mutableState.value = mutableState.value.copy(
                    isSaving = false,
                    errorMessage = "Не удалось сохранить программу. Попробуйте ещё раз."
                )
            }
        }
    }

    private fun ExerciseCatalogEntity.defaultDraft(): ProgramExerciseDraft {
        // A cardio entry defaults to 1 set of 20 minutes with no reps or rest; any other entry
        // defaults to 3 sets of 8–12 reps with 90 s rest. Both sets of defaults pass
        // toTargetOrNull unchanged.
        val isCardio = movementType == CARDIO_MOVEMENT
        return ProgramExerciseDraft(
            exercise = this,
            sets = if (isCardio) "1" else "3",
            repsMin = if (isCardio) "" else "8",
            repsMax = if (isCardio) "" else "12",
            durationMinutes = if (isCardio) "20" else "",
            distanceMeters = "",
            targetWeightKg = "",
            restSeconds = if (isCardio) "" else "90"
        )
    }

    private suspend fun WorkoutProgramExerciseEntity.toDraft(): ProgramExerciseDraft {
        // The stored name snapshot overrides the catalog's current name. With no catalog id, or no
        // catalog row found, an entity is built from the snapshot, keyed by the catalog id or the
        // row's own id, and treated as cardio when it has a duration or distance.
        val catalogExercise = catalogExerciseId?.let { exerciseCatalogRepository.exerciseById(it) }
        val fallbackMovementType = if (durationSeconds != null || distanceMeters != null) CARDIO_MOVEMENT else "Силовое"
        // Seconds round up to whole minutes, so 61 s shows as 2 and is saved back as 120 s. A
        // weight of 80.0 shows as "80", while 82.5 stays as it is.
        return ProgramExerciseDraft(
            exercise = catalogExercise?.copy(name = nameSnapshot) ?: ExerciseCatalogEntity(
                id = catalogExerciseId ?: id,
                name = nameSnapshot,
                muscleGroup = "Другое",
                equipment = "",
                description = "",
                movementType = fallbackMovementType,
                searchText = nameSnapshot.lowercase(RUSSIAN_LOCALE),
                isBuiltIn = true
            ),
            sets = targetSets.toString(),
            repsMin = repsMin?.toString().orEmpty(),
            repsMax = repsMax?.toString().orEmpty(),
            durationMinutes = durationSeconds?.let { seconds -> ((seconds + 59) / 60).toString() }.orEmpty(),
            distanceMeters = distanceMeters?.toString().orEmpty(),
            targetWeightKg = targetWeightKg?.toString()?.removeSuffix(".0").orEmpty(),
            restSeconds = restSeconds?.toString().orEmpty(),
            supersetGroupId = supersetGroupId
        )
    }

    private fun ProgramExerciseDraft.toTargetOrNull(): ExerciseTarget? {
        val numericFields = listOf(repsMin, repsMax, durationMinutes, distanceMeters, restSeconds)
        // Blank means absent, but any non-blank numeric text that is not an integer rejects the
        // whole draft.
        if (numericFields.any { value -> value.isNotBlank() && value.toIntOrNull() == null }) return null
        // Sets must be between 1 and 20; a blank or non-numeric value fails here.
        val parsedSets = sets.toIntOrNull()?.takeIf { it in 1..20 } ?: return null
        // A comma is accepted as the decimal point. Text that does not parse, including blank
        // text, means no target weight rather than an error; a parsed weight must be between 0.01
        // and 1000.
        val targetWeight = targetWeightKg.replace(',', '.').toDoubleOrNull()
        if (targetWeight != null && !(targetWeight in 0.01..1000.0)) return null
        val parsedMin = repsMin.toOptionalInt()
        val parsedMax = repsMax.toOptionalInt()
        val movementType = exercise.movementType
        val parsedDurationMinutes = durationMinutes.toOptionalInt()
        val durationSeconds = when {
            parsedDurationMinutes == null -> null
            // This return exits toOrNull as a whole. Valid minutes are 1 to 1440 and are stored as
            // seconds, so 45 becomes 2700.
            parsedDurationMinutes !in 1..1440 -> return null
            else -> parsedDurationMinutes * 60
        }
        // Inside also, return leaves the whole function, so a distance outside 1 to 100000 or a
        // rest outside 0 to 900 rejects the draft.
        val parsedDistance = distanceMeters.toOptionalInt()?.also { if (it !in 1..100_000) return null }
        val parsedRest = restSeconds.toOptionalInt()?.also { if (it !in 0..900) return null }
        if (movementType != CARDIO_MOVEMENT) {
            // Non-cardio entries need both reps with 1 ≤ min ≤ max ≤ 100, so 8–12 passes and 12–8
            // fails. Cardio entries need a duration or a distance.
            if (parsedMin == null || parsedMax == null || parsedMin !in 1..100 || parsedMax !in parsedMin..100) return null
        } else if (durationSeconds == null && parsedDistance == null) {
            return null
        }
        // Cardio drafts must carry no reps at all.
        if (movementType == CARDIO_MOVEMENT && (parsedMin != null || parsedMax != null)) return null
        // Warm-up sets are always sent as 0, and the superset id passes through unchanged.
        return ExerciseTarget(
            catalogExerciseId = exercise.id,
            exerciseName = exercise.name,
            sets = parsedSets,
            repsMin = parsedMin,
            repsMax = parsedMax,
            durationSeconds = durationSeconds,
            distanceMeters = parsedDistance,
            restSeconds = parsedRest,
            warmupSetCount = 0,
            supersetGroupId = supersetGroupId,
            targetWeightKg = targetWeight
        )
    }

    /**
     * Blank text becomes null and so means absent; non-numeric text also becomes null, but the
     * earlier numericFields check has already rejected it.
     */
    private fun String.toOptionalInt(): Int? = if (isBlank()) null else toIntOrNull()

    private fun clearSingleExerciseGroups(drafts: List<ProgramExerciseDraft>): List<ProgramExerciseDraft> {
        // Members are counted per group id across the whole list.
        val countsByGroup = drafts.mapNotNull { it.supersetGroupId }.groupingBy { it }.eachCount()
        return drafts.map { draft ->
            if (draft.supersetGroupId != null && countsByGroup[draft.supersetGroupId] == 1) draft.copy(supersetGroupId = null)
            else draft
        }
    }

    // Consecutive exercises of the same superset form one block; others are single-item blocks
    private fun List<ProgramExerciseDraft>.toExerciseBlocks(): List<List<ProgramExerciseDraft>> {
        // Only runs of consecutive items form a block: groups [null, G, G, null, G] give blocks
        // [a],[b,c],[d],[e], so one group split by another exercise becomes two blocks.
        val blocks = mutableListOf<List<ProgramExerciseDraft>>()
        var index = 0
        while (index < size) {
            val groupId = this[index].supersetGroupId
            if (groupId == null) {
                blocks += listOf(this[index])
                index++
            } else {
                val start = index
                while (index < size && this[index].supersetGroupId == groupId) index++
                blocks += subList(start, index)
            }
        }
        return blocks
    }

    private companion object {
        const val MAX_TITLE_LENGTH = 80
        /**
         * Used to lowercase the search text of entities built for drafts loaded from stored rows.
         */
        val RUSSIAN_LOCALE: Locale = Locale.forLanguageTag("ru-RU")
        /**
         * Compared with movementType to choose the cardio defaults and the cardio validation
         * rules.
         */
        private const val CARDIO_MOVEMENT = "Кардио"
    }
}
