/*
 * Orders workout sets by ascending setNumber, and equal numbers compare as zero, so a stable sort
 * keeps their order.
 */
package ru.zenrero.app.ui.workout

import ru.zenrero.app.data.local.WorkoutSetEntity

class SetNumberComparator : Comparator<WorkoutSetEntity> {
    override fun compare(left: WorkoutSetEntity, right: WorkoutSetEntity): Int =
        compareValues(left.setNumber, right.setNumber)
}
