/*
 * Lets a client manage the trainers connected to their account: list them with one sharing switch
 * per data category, disconnect one after a confirmation dialog, and connect a new one by invite
 * code. The route builds a ClientTrainerAccessViewModel through an inline factory, collects its
 * state and passes its methods to the screen. The screen keeps only the code field as local state
 * and forwards every other event. Disconnecting takes two steps: requestDisconnect sets
 * pendingDisconnect, which opens the dialog, then confirm or cancel closes it.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.zenrero.app.R
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.ConnectedAccountDto
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface

// The file is not named ClientTrainerAccessScreen.kt: the compiled-form lambdas of that screen
// stand in `ComposableSingletons$ClientTrainerAccessScreenKt` and are used below.
private val Labels = `ComposableSingletons$ClientTrainerAccessScreenKt`

/**
 * The factory runs only when the store owner holds no instance of this ViewModel yet.
 * onTrainerDisconnected is not given to the ViewModel at creation; it is passed on each
 * confirmDisconnect call.
 */
@Composable
fun ClientTrainerAccessRoute(repository: AuthRepository, onTrainerDisconnected: () -> Unit) {
    val viewModel: ClientTrainerAccessViewModel = viewModel(factory = remember(repository) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                require(modelClass.isAssignableFrom(ClientTrainerAccessViewModel::class.java))
                return ClientTrainerAccessViewModel(repository) as T
            }
        }
    })
    val state by viewModel.state.collectAsStateWithLifecycle()
    ClientTrainerAccessScreen(
        state = state,
        onConnect = viewModel::connectTrainer,
        onTogglePermission = viewModel::togglePermission,
        onRequestDisconnect = viewModel::requestDisconnect,
        onCancelDisconnect = viewModel::cancelDisconnect,
        onConfirmDisconnect = { viewModel.confirmDisconnect(onTrainerDisconnected) },
        onRetry = viewModel::refresh,
        onDismissMessages = viewModel::dismissMessages,
    )
}

/**
 * Renders ClientTrainerAccessUiState and reports user actions through the callbacks; apart from
 * the invite code text it holds no state of its own.
 */
@Composable
fun ClientTrainerAccessScreen(
    state: ClientTrainerAccessUiState,
    onConnect: (String) -> Unit,
    onTogglePermission: (String, SharedDataCategory) -> Unit,
    onRequestDisconnect: (ConnectedAccountDto) -> Unit,
    onCancelDisconnect: () -> Unit,
    onConfirmDisconnect: () -> Unit,
    onRetry: () -> Unit,
    onDismissMessages: () -> Unit,
) {
    // A successful connect bumps connectionVersion, which empties the field.
    var code by rememberSaveable(state.connectionVersion) { mutableStateOf("") }
    // While any one of these four requests runs, the permission switches, the disconnect buttons
    // and the connect button are disabled, so a second request cannot start alongside it.
    val isBusy = state.isLoading || state.isConnecting || state.isUpdating || state.isDisconnecting

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The error and the message are separate fields, so both lines can show at once above the
        // trainer list.
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
        state.message?.let { Text(it, color = forest, fontSize = 13.sp) }
        when {
            // The spinner appears only when loading with no trainers; a reload with trainers
            // already listed keeps the list instead.
            state.isLoading && state.trainers.isEmpty() -> CircularProgressIndicator(color = forest)
            // The retry button is offered only when the error leaves the list empty. With trainers
            // present, the error line shows above the list and no retry button appears.
            state.error != null && state.trainers.isEmpty() -> TextButton(
                onClick = onRetry,
                content = Labels.retryButtonText.asLambda(),
            )
            // An empty list with no loading and no error gets the empty-state card.
            state.trainers.isEmpty() -> Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = paleSurface),
                content = Labels.trainerAccessEmptyText.asLambda(),
            )
            else -> state.trainers.forEach { trainer ->
                TrainerAccessItem(
                    trainer = trainer,
                    enabled = !isBusy,
                    onToggle = { category -> onTogglePermission(trainer.accountId, category) },
                    onDisconnect = { onRequestDisconnect(trainer) },
                )
            }
        }

        Text(stringResource(R.string.client_connect_trainer_title), color = ink, fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.client_connect_trainer_hint), color = muted, fontSize = 12.sp)
        // Input is uppercased and cut to 14 characters, so pasting "abcd-efgh-ijkl-mnop" (19
        // characters) keeps "ABCD-EFGH-IJKL". Each edit also calls onDismissMessages, which clears
        // the previous result as the user types.
        OutlinedTextField(
            value = code,
            onValueChange = {
                code = it.uppercase().take(14)
                onDismissMessages()
            },
            modifier = Modifier.fillMaxWidth(),
            label = Labels.inviteCodeLabel.asLambda(),
            placeholder = Labels.inviteCodePlaceholder.asLambda(),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
        )
        // The code is passed exactly as held, after uppercasing and the 14-character cut; a blank
        // code keeps the button disabled.
        Button(
            onClick = { onConnect(code) },
            enabled = !isBusy && code.isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = forest),
            shape = RoundedCornerShape(14.dp),
        ) {
            Text(stringResource(R.string.trainer_connect_action))
        }
    }

    // The dialog stays open for as long as pendingDisconnect is non-null. Both dialog buttons are
    // disabled while isDisconnecting, so confirm cannot be sent twice during the request.
    if (state.pendingDisconnect != null) {
        AlertDialog(
            onDismissRequest = onCancelDisconnect,
            title = Labels.disconnectTrainerDialogTitle.asLambda(),
            text = Labels.disconnectTrainerDialogMessage.asLambda(),
            confirmButton = {
                TextButton(onClick = onConfirmDisconnect, enabled = !state.isDisconnecting) {
                    // The confirm label uses the error colour to mark disconnecting as
                    // destructive.
                    Text(stringResource(R.string.trainer_disconnect_action), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = onCancelDisconnect,
                    enabled = !state.isDisconnecting,
                    content = Labels.cancelButtonText.asLambda(),
                )
            },
        )
    }
}

/**
 * Draws one card per connected trainer. Each switch shows the matching flag from
 * trainer.permissions. A change reports only the category, not the new value, so the ViewModel
 * decides the new permission and the switch moves when new state arrives.
 */
@Composable
private fun TrainerAccessItem(
    trainer: ConnectedAccountDto,
    enabled: Boolean,
    onToggle: (SharedDataCategory) -> Unit,
    onDisconnect: () -> Unit,
) {
    val permissions = trainer.permissions
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
        border = BorderStroke(1.dp, border),
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                stringResource(R.string.client_connected_trainer, trainer.displayName),
                color = ink,
                fontWeight = FontWeight.SemiBold,
            )
            // Rows follow the enum's declaration order. The when has no else branch, so a new
            // SharedDataCategory entry will not compile until it gets a label and a permission
            // flag here.
            SharedDataCategory.entries.forEach { category ->
                val (label, checked) = when (category) {
                    SharedDataCategory.WORKOUTS -> R.string.permission_workouts to permissions.workouts
                    SharedDataCategory.NUTRITION -> R.string.permission_nutrition to permissions.nutrition
                    SharedDataCategory.WEIGHT -> R.string.permission_weight to permissions.weight
                    SharedDataCategory.MEASUREMENTS -> R.string.permission_measurements to permissions.measurements
                    SharedDataCategory.PHOTOS -> R.string.permission_photos to permissions.photos
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(label), color = ink, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    // checked comes straight from the DTO, so a tap does not flip the switch by
                    // itself. It moves only once updated permissions come back in state.
                    Switch(
                        checked = checked,
                        onCheckedChange = { onToggle(category) },
                        enabled = enabled,
                        colors = SwitchDefaults.colors(checkedTrackColor = forest, checkedBorderColor = forest),
                    )
                }
            }
            // This button only requests the disconnect; the dialog in the screen must be confirmed
            // before the trainer is removed.
            TextButton(
                onClick = onDisconnect,
                enabled = enabled,
                content = Labels.disconnectTrainerButtonText.asLambda(),
            )
        }
    }
}
