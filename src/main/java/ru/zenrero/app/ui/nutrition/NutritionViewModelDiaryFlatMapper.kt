/*
 * Streams one day's diary entries for the model's account into a collector, pairing each emitted
 * list with the requested date.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.emitAll
import ru.zenrero.app.data.local.FoodDiaryEntryEntity

internal class NutritionViewModelDiaryFlatMapper(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(
        collector: kotlinx.coroutines.flow.FlowCollector<Pair<java.time.LocalDate, List<FoodDiaryEntryEntity>>>,
        date: java.time.LocalDate,
    ) {
        // emitAll returns only once the repository flow completes or the collecting coroutine is
        // cancelled.
        collector.emitAll(
            NutritionViewModelDayPairFlow(
                activeForDay = model.repository.observeDayEntries(model.accountId, date),
                selectedDate = date,
            ),
        )
    }
}
