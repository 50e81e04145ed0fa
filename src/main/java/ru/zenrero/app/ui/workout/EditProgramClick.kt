/*
 * Adapts an edit callback into a no-argument click that passes the program item's id.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.WorkoutProgramListItem

internal class EditProgramClick(
    private val onEdit: (String) -> Unit,
    private val item: WorkoutProgramListItem
) : () -> Unit {
    override fun invoke() {
        onEdit(item.program.id)
    }
}
