package ru.zenrero.app.ui.workout

/**
 * Identifies the draft by exercise id; the index argument is the move target.
 */
internal class MoveExerciseIndex(
    private val onMoveExercise: (String, Int) -> Unit,
    private val draft: ProgramExerciseDraft
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onMoveExercise(draft.exercise.id, index)
    }
}
