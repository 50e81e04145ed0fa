/*
 * Binds an update function to the draft's exercise id, so a card can send a draft transform
 * without knowing its id.
 */
package ru.zenrero.app.ui.workout

internal class UpdateDraftAction(
    private val onUpdateDraft: (String, (ProgramExerciseDraft) -> ProgramExerciseDraft) -> Unit,
    private val draft: ProgramExerciseDraft
) : ((ProgramExerciseDraft) -> ProgramExerciseDraft) -> Unit {
    override fun invoke(update: (ProgramExerciseDraft) -> ProgramExerciseDraft) {
        onUpdateDraft(draft.exercise.id, update)
    }
}
