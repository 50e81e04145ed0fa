/*
 * Copies the given pending-sync count into the model's state without any checks on the value.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update

internal class NutritionViewModelPendingSyncCountUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(value: Int) {
        model.mutableState.update { it.copy(pendingSyncCount = value) }
    }
}
