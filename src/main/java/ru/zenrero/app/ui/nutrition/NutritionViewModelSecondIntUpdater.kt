package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

internal class NutritionViewModelSecondIntUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(value: Int) {
        // Stored unvalidated, so zero or negative values pass through unchanged.
        model.mutableState.update { it.copy(syncErrorCount = value) }
    }
}
