/*
 * Turns a flow of diary-entry lists into a flow of their sizes by collecting the source through
 * NutritionDayCountCollector.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import ru.zenrero.app.data.local.FoodDiaryEntryEntity

class NutritionDayCountFlow(private val source: Flow<List<FoodDiaryEntryEntity>>) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(
            NutritionDayCountCollector(collector)
        )
    }
}
