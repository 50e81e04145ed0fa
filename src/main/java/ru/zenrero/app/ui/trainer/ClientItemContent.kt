/*
 * Renders one row of a lazy list of connected accounts. It takes the account at the given index
 * and passes it to TrainerClientCard with seven click actions, each an object bound to that
 * account. Six of them forward the account to a callback. The photos action writes into the shared
 * photosClient state instead.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ru.zenrero.app.data.remote.ConnectedAccountDto

class ClientItemContent(
    private val items: List<ConnectedAccountDto>,
    private val onDisconnect: (ConnectedAccountDto) -> Unit,
    private val onAssignProgram: (ConnectedAccountDto) -> Unit,
    private val onShowWorkoutHistory: (ConnectedAccountDto) -> Unit,
    private val onShowNutritionDiary: (ConnectedAccountDto) -> Unit,
    private val onShowWeightHistory: (ConnectedAccountDto) -> Unit,
    private val onShowBodyMeasurements: (ConnectedAccountDto) -> Unit,
    private val photosClient: MutableState<ConnectedAccountDto?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws IndexOutOfBoundsException when index is outside items, so the lazy list's item
        // count must match items.size.
        val client = items[index]
        // Each action is remembered, keyed on its callback and the account, so a recomposition
        // with equal inputs reuses the same instance; a changed callback or account rebuilds it.
        TrainerClientCard(
            client = client,
            onDisconnect = remember(onDisconnect, client) { DisconnectClientAction(onDisconnect, client) },
            onAssignProgram = remember(onAssignProgram, client) { AssignProgramAction(onAssignProgram, client) },
            onWorkoutHistory = remember(onShowWorkoutHistory, client) { ShowWorkoutHistoryAction(onShowWorkoutHistory, client) },
            onNutritionDiary = remember(onShowNutritionDiary, client) { ShowNutritionDiaryAction(onShowNutritionDiary, client) },
            onWeightHistory = remember(onShowWeightHistory, client) { ShowWeightHistoryAction(onShowWeightHistory, client) },
            onBodyMeasurements = remember(onShowBodyMeasurements, client) { ShowBodyMeasurementsAction(onShowBodyMeasurements, client) },
            onPhotos = remember(client) { OpenPhotosAction(client, photosClient) }
        )
    }
}
