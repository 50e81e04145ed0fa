package ru.zenrero.app.ui.workout

/**
 * Identifies the draft by exercise id; the Int argument is the direction, -1 up or 1 down.
 */
internal class MoveExerciseIndex(
    private val onMoveExercise: (String, Int) -> Unit,
    private val draft: ProgramExerciseDraft
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onMoveExercise(draft.exercise.id, index)
    }
}
