/*
 * Click adapter that passes the draft's exercise id to the superset toggle.
 */
package ru.zenrero.app.ui.workout

internal class ToggleSupersetClick(
    private val onToggleSuperset: (String) -> Unit,
    private val draft: ProgramExerciseDraft
) : () -> Unit {
    override fun invoke() {
        onToggleSuperset(draft.exercise.id)
    }
}
