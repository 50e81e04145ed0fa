package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

internal class NutritionViewModelSyncErrorCountUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(value: Int) {
        // Stored unvalidated, so zero or negative values pass through unchanged.
        model.mutableState.update { it.copy(syncErrorCount = value) }
    }
}
