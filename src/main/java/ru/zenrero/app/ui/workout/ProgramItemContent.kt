/*
 * Renders one program row of a lazy list by looking up the program at the given index and showing
 * it in ProgramCard with an edit callback bound to it.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ru.zenrero.app.data.local.WorkoutProgramListItem

internal class ProgramItemContent(
    private val items: List<WorkoutProgramListItem>,
    private val onEdit: (WorkoutProgramListItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on onEdit and item, so the same lambda is reused across recompositions until
        // either changes.
        val onProgramEdit = remember(onEdit, item) { { onEdit(item) } }
        ProgramCard(item, onProgramEdit)
    }
}
