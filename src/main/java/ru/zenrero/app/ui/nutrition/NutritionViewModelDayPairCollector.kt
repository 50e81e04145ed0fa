/*
 * Wraps a downstream collector so that each received list of diary entries is passed on paired
 * with one fixed date.
 */
package ru.zenrero.app.ui.nutrition

import ru.zenrero.app.data.local.FoodDiaryEntryEntity

internal class NutritionViewModelDayPairCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Pair<java.time.LocalDate, List<FoodDiaryEntryEntity>>>,
    private val selectedDate: java.time.LocalDate,
) : kotlinx.coroutines.flow.FlowCollector<List<FoodDiaryEntryEntity>> {
    override suspend fun emit(value: List<FoodDiaryEntryEntity>) {
        // The date is set per instance, so every list gets the same date.
        downstream.emit(selectedDate to value)
    }
}
