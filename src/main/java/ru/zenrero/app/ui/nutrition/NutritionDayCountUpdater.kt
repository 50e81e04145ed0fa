/*
 * Writes a count into the view model's state as previousDayEntryCount, copying the state so every
 * other field keeps its value.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

class NutritionDayCountUpdater(private val viewModel: NutritionViewModel) {
    suspend operator fun invoke(count: Int) {
        viewModel.mutableState.update { it.copy(previousDayEntryCount = count) }
    }
}
