/*
 * Renders one connected client as a card in the trainer's client list. The client's permissions
 * flags decide both the line that lists what is shared and which action buttons appear. Each
 * button only calls the callback the caller passed in for it, so the card keeps no state of its
 * own and recomposes from the client it is given.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.R
import ru.zenrero.app.data.remote.ConnectedAccountDto
import ru.zenrero.app.ui.theme.Ink
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.PaleSurface

/**
 * Labels is the same object the clients screen reads as Singletons; every button below takes its
 * text from one of its properties.
 */
private val Labels = `ComposableSingletons$TrainerClientsScreenKt`

/**
 * One connected client: the name, what the client shares, and the actions that sharing allows.
 * An action whose data the client keeps closed is not shown; disconnecting is always offered.
 */
@Composable
fun TrainerClientCard(
    client: ConnectedAccountDto,
    onDisconnect: () -> Unit,
    onAssignProgram: () -> Unit,
    onWorkoutHistory: () -> Unit,
    onNutritionDiary: () -> Unit,
    onWeightHistory: () -> Unit,
    onBodyMeasurements: () -> Unit,
    onPhotos: () -> Unit,
) {
    val permissions = client.permissions
    // The labels follow a fixed order (workouts, nutrition, weight, measurements, photos) whatever
    // order the flags are set in. For example, a client sharing only workouts and photos gets two
    // labels, which are joined below with ", " after the access prefix.
    val shared = listOfNotNull(
        R.string.permission_workouts.takeIf { permissions.workouts },
        R.string.permission_nutrition.takeIf { permissions.nutrition },
        R.string.permission_weight.takeIf { permissions.weight },
        R.string.permission_measurements.takeIf { permissions.measurements },
        R.string.permission_photos.takeIf { permissions.photos },
    ).map { stringResource(it) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = PaleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(client.displayName, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            Text(
                if (shared.isEmpty()) {
                    // When no flag is set, the no-access text replaces the access line, so the
                    // prefix is never followed by an empty list.
                    stringResource(R.string.trainer_client_no_access)
                } else {
                    stringResource(R.string.trainer_client_access) + ": " + shared.joinToString()
                },
                color = Muted,
                fontSize = 13.sp,
            )
            FlowRow {
                // The workouts permission gates two actions at once: viewing the client's workout
                // history and assigning a program.
                if (permissions.workouts) {
                    TextButton(onClick = onWorkoutHistory) { Compiled(Labels.workoutHistoryButtonText) }
                    TextButton(onClick = onAssignProgram) { Compiled(Labels.assignProgramButtonText) }
                }
                if (permissions.nutrition) {
                    TextButton(onClick = onNutritionDiary) { Compiled(Labels.nutritionDiaryButtonText) }
                }
                if (permissions.weight) {
                    TextButton(onClick = onWeightHistory) { Compiled(Labels.weightHistoryButtonText) }
                }
                if (permissions.measurements) {
                    TextButton(onClick = onBodyMeasurements) { Compiled(Labels.bodyMeasurementsButtonText) }
                }
                if (permissions.photos) {
                    TextButton(onClick = onPhotos) { Compiled(Labels.progressPhotosButtonText) }
                }
                // This button sits outside every permission check, so even a client who shares
                // nothing can be disconnected.
                TextButton(onClick = onDisconnect) { Compiled(Labels.disconnectButtonText) }
            }
        }
    }
}
