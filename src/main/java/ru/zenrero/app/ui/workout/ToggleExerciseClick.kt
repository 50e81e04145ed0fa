/*
 * Click adapter that toggles the catalog exercise held by its draft, used to remove the card.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.ExerciseCatalogEntity

internal class ToggleExerciseClick(
    private val onToggleExercise: (ExerciseCatalogEntity) -> Unit,
    private val draft: ProgramExerciseDraft
) : () -> Unit {
    override fun invoke() {
        onToggleExercise(draft.exercise)
    }
}
