package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.Flow
import ru.zenrero.app.data.local.FoodDiaryEntryEntity

// Pairs every emitted list of diary entries with the date it was requested for.
internal class NutritionViewModelDayPairFlow(
    private val activeForDay: Flow<List<FoodDiaryEntryEntity>>,
    private val selectedDate: java.time.LocalDate,
) : Flow<Pair<java.time.LocalDate, List<FoodDiaryEntryEntity>>> {
    /**
     * Each collection restarts the repository flow; the date fixed at construction tags every
     * pair, whatever selection happens later.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Pair<java.time.LocalDate, List<FoodDiaryEntryEntity>>>) {
        activeForDay.collect(
            NutritionViewModelDayPairCollector(
                downstream = collector,
                selectedDate = selectedDate,
            ),
        )
    }
}
