/*
 * Stores the given goal settings in the model's state and leaves other fields as they were; null
 * clears them.
 */
package ru.zenrero.app.ui.nutrition

import kotlinx.coroutines.flow.update
import ru.zenrero.app.data.local.NutritionGoalSettingsEntity

internal class NutritionViewModelGoalsUpdater(
    private val model: NutritionViewModel,
) {
    suspend operator fun invoke(goals: NutritionGoalSettingsEntity?) {
        model.mutableState.update { it.copy(goalSettings = goals) }
    }
}
