/*
 * Renders one assignment row of a lazy list. It takes the assignment at the index and marks it
 * active when any history session for that assignment has status IN_PROGRESS. It then hands
 * AssignmentCard a remembered click handler that calls onStartWorkout with the assignment id.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.runtime.Composer
import ru.zenrero.app.data.local.WorkoutAssignmentListItem

class AssignmentItemContent(
    private val items: List<WorkoutAssignmentListItem>,
    private val state: ClientWorkoutsUiState,
    private val onStartWorkout: (String) -> Unit,
) : Function4<androidx.compose.foundation.lazy.LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val item = items[index]
        // Scans the whole history for every row; an empty history gives false, so the card is
        // shown as not active.
        val active = state.workoutHistory.any {
            it.assignmentId == item.assignment.id && it.status == "IN_PROGRESS"
        }
        // Reuse the click handler while the callback and the item stay the same.
        val invalid = composer.changed(onStartWorkout) or composer.changed(item)
        var onStart = composer.rememberedValue()
        // Composer.Empty means nothing is stored yet, as on first composition, so a handler must
        // be built.
        if (invalid || onStart === Composer.Empty) {
            onStart = { onStartWorkout(item.assignment.id) }
            composer.updateRememberedValue(onStart)
        }
        @Suppress("UNCHECKED_CAST")
        val onStartClick = onStart as () -> Unit
        AssignmentCard(
            item,
            active,
            onStartClick,
            composer,
            0,
        )
    }
}
