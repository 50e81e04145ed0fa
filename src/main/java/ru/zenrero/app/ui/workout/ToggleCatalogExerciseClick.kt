/*
 * Click adapter that hands its fixed catalog exercise to the toggle callback when invoked.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.ExerciseCatalogEntity

internal class ToggleCatalogExerciseClick(
    private val onToggleExercise: (ExerciseCatalogEntity) -> Unit,
    private val exercise: ExerciseCatalogEntity
) : () -> Unit {
    override fun invoke() {
        onToggleExercise(exercise)
    }
}
