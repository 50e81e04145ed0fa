/*
 * Adapts an Int collector so it can receive lists of diary entries, forwarding only each list's
 * size.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.FlowCollector

import ru.zenrero.app.data.local.FoodDiaryEntryEntity

class NutritionDayCountCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<List<FoodDiaryEntryEntity>> {

    override suspend fun emit(value: List<FoodDiaryEntryEntity>) {
        collector.emit(value.size)
    }
}
