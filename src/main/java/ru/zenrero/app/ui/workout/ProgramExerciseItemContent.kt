/*
 * Renders one selected-exercise card by lazy-list index. From the index it derives the card's
 * 1-based position, whether the card may move up or down, and whether it joins a superset with the
 * card above. Each callback is wrapped in a remembered adapter keyed on the callback and the
 * draft, and that adapter supplies the draft's exercise or its id.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import ru.zenrero.app.data.local.ExerciseCatalogEntity

class ProgramExerciseItemContent(
    private val items: List<*>,
    private val state: TrainerProgramsUiState,
    private val onToggleExercise: (ExerciseCatalogEntity) -> Unit,
    private val onMoveExercise: (String, Int) -> Unit,
    private val onToggleSuperset: (String) -> Unit,
    private val onUpdateDraft: (String, (ProgramExerciseDraft) -> ProgramExerciseDraft) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val draft = items[index] as ProgramExerciseDraft
        // Cards are linked only when both share a non-null group id. For group ids g, g, null,
        // index 1 is linked and index 2 is not. This reads state.selectedExercises, so items must
        // keep the same order as that list.
        val linkedToPrevious = index > 0 &&
            draft.supersetGroupId != null &&
            draft.supersetGroupId == state.selectedExercises[index - 1].supersetGroupId
        SelectedExerciseCard(
            draft = draft,
            position = index + 1,
            canMoveUp = index > 0,
            canMoveDown = index < state.selectedExercises.lastIndex,
            linkedToPrevious = linkedToPrevious,
            onRemove = remember(onToggleExercise, draft) { ToggleExerciseClick(onToggleExercise, draft) },
            onMove = remember(onMoveExercise, draft) { MoveExerciseIndex(onMoveExercise, draft) },
            onToggleSuperset = remember(onToggleSuperset, draft) { ToggleSupersetClick(onToggleSuperset, draft) },
            onUpdate = remember(onUpdateDraft, draft) { UpdateDraftAction(onUpdateDraft, draft) }
        )
    }
}
