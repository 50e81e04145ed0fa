/*
 * Writes a date-and-entries pair into the model state and recomputes the summary from the same
 * entries, so the two stay consistent.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update
import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.nutrition.NutritionRepository

internal class NutritionViewModelDiaryUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(dayEntries: Pair<java.time.LocalDate, List<FoodDiaryEntryEntity>>) {
        // update reruns this lambda if the state changes concurrently, so keep it free of side
        // effects.
        model.mutableState.update {
            val (date, entries) = dayEntries
            it.copy(
                selectedDate = date,
                entries = entries,
                summary = NutritionRepository.summarize(entries),
            )
        }
    }
}
