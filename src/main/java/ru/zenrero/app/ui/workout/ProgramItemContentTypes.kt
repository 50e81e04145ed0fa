/*
 * Maps a lazy-list index to whatever contentType returns for the program at that index.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.WorkoutProgramListItem

internal class ProgramItemContentTypes(
    private val contentType: (WorkoutProgramListItem) -> Any?,
    private val items: List<WorkoutProgramListItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
