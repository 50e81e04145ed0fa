/*
 * Shows the trainer's client screen and every dialog opened from it, all driven by one
 * TrainerClientsViewModel whose state flow is collected here. Actions on a client card call into
 * the view model, which puts the chosen client into a pending or selected field of its state. The
 * dialogs at the end of TrainerClientsScreen are drawn while that field is non-null and close
 * through the matching cancel or dismiss method. The photo gallery is the one exception: its open
 * client lives in local composition state. Private helpers render the invitation card, the message
 * banner, the nutrition diary and the assign-program dialog, and format diary dates and numbers.
 */
package ru.zenrero.app.ui.trainer

// This file is not named TrainerClientsScreen.kt: the compiler would generate
// ComposableSingletons$TrainerClientsScreenKt for it, which ComposableSingletonsTrainerClientsScreenKt.kt
// already declares.

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import ru.zenrero.app.R
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.data.nutrition.MealType
import ru.zenrero.app.data.remote.ConnectedAccountDto
import ru.zenrero.app.data.remote.TrainerInvitationDto
import ru.zenrero.app.data.remote.TrainerNutritionDiaryEntryDto
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.ui.progress.ProgressPhotoGallery
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.PaleSurface
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink

/**
 * This is the same object TrainerClientCard reads as Labels; the retry, dialog and button texts
 * below come from its properties.
 */
private val Singletons = `ComposableSingletons$TrainerClientsScreenKt`

/**
 * The trainer's clients: invitation code, the list of connected clients with the actions their
 * sharing allows, and the dialogs those actions open.
 */
@Composable
fun TrainerClientsScreen(
    authRepository: AuthRepository,
    bodyMeasurementRepository: BodyMeasurementRepository,
    workoutProgramRepository: WorkoutProgramRepository,
    trainerAccountId: String,
    modifier: Modifier = Modifier,
) {
    // The key includes trainerAccountId, so each trainer account gets its own view model. The
    // factory lambda runs only when no view model exists yet for that key, so repositories passed
    // in on later recompositions are not picked up.
    val viewModel: TrainerClientsViewModel = viewModel(key = "trainer-clients-$trainerAccountId") {
        TrainerClientsViewModel(authRepository, bodyMeasurementRepository, workoutProgramRepository, trainerAccountId)
    }
    // Each time the tab is shown, so clients who connected meanwhile appear.
    LaunchedEffect(viewModel) { viewModel.refreshClients() }
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED; in the
    // background the value stays at the last one seen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Holds the client whose photo gallery is open, or null. Unlike the other dialogs, this is
    // plain remembered state rather than view model state, so it is not kept across recreation of
    // the screen.
    val photosClient = remember { mutableStateOf<ConnectedAccountDto?>(null) }
    val clients = state.clients
    // Receives the clients, the view model's per-client actions and photosClient; the list rows
    // below call it with their index.
    val clientContent = ClientItemContent(
        clients,
        viewModel::requestDisconnect,
        viewModel::requestAssignProgram,
        viewModel::showWorkoutHistory,
        viewModel::showNutritionDiary,
        viewModel::showWeightHistory,
        viewModel::showBodyMeasurements,
        photosClient,
    )
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(stringResource(R.string.trainer_clients), color = ink, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.trainer_clients_subtitle), color = Muted, fontSize = 14.sp)
                // While loading, the count line is left out; it reads clients.size, which may not
                // yet reflect the result.
                if (!state.isLoading) {
                    Text(stringResource(R.string.trainer_clients_count, clients.size), color = forest, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        item {
            InvitationCard(
                invitation = state.invitation,
                isCreating = state.isCreatingInvitation,
                onCreate = viewModel::createInvitation,
            )
        }
        // An error takes precedence over an info message. isError is true only when the text shown
        // is clientsError.
        val message = state.clientsError ?: state.clientsMessage
        if (message != null) {
            item {
                MessageBanner(message = message, isError = state.clientsError != null, onDismiss = viewModel::dismissMessages)
            }
        }
        when {
            // Order matters here. The spinner, the retry button and the empty card replace the
            // list only when there are no clients. Once clients are loaded, a later refresh or
            // error keeps the list, and the error shows only in the banner above.
            state.isLoading && clients.isEmpty() -> item { CircularProgressIndicator(color = Forest) }
            state.clientsError != null && clients.isEmpty() -> item {
                TextButton(onClick = viewModel::refreshClients) { Compiled(Singletons.retryButtonText) }
            }
            // This branch is reached only when loading has ended with no error and zero clients.
            // The list branch after it keys rows by accountId, so each row's remembered state
            // stays with its client when the list changes.
            clients.isEmpty() -> item {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = PaleSurface),
                ) { Compiled(Singletons.emptyClientsContent) }
            }
            else -> items(
                count = clients.size,
                key = KeyLookup({ (it as ConnectedAccountDto).accountId }, clients),
                contentType = ContentTypeLookup(DefaultContentType, clients),
            ) { index -> clientContent(this, index) }
        }
    }

    // Each dialog below is shown for as long as its state field is non-null, and closing depends
    // on the called view model method changing that field. Here both buttons are disabled while
    // isDisconnecting is set, so confirmDisconnect cannot be pressed twice.
    state.pendingDisconnect?.let { client ->
        AlertDialog(
            onDismissRequest = viewModel::cancelDisconnect,
            title = { Compiled(Singletons.disconnectDialogTitle) },
            text = { Text("${client.displayName}. ${stringResource(R.string.trainer_disconnect_message)}") },
            confirmButton = {
                TextButton(onClick = viewModel::confirmDisconnect, enabled = !state.isDisconnecting) {
                    Text(stringResource(R.string.trainer_disconnect_action), color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
                }
            },
            dismissButton = {
                TextButton(onClick = viewModel::cancelDisconnect, enabled = !state.isDisconnecting) {
                    Compiled(Singletons.disconnectDialogCancelButtonText)
                }
            },
        )
    }
    // The assign dialog shows clientsError, the same error the list banner uses, so a list failure
    // can also appear inside this dialog.
    state.pendingAssignment?.let { client ->
        AssignProgramDialog(
            client = client,
            programs = state.programCatalog,
            isAssigning = state.isAssigning,
            errorMessage = state.clientsError,
            onAssign = viewModel::assignProgram,
            onDismiss = viewModel::cancelAssignProgram,
        )
    }
    // The dialog receives only the client's name and the loaded sessions; refresh and dismiss go
    // back through the view model.
    state.workoutHistoryClient?.let { client ->
        TrainerWorkoutHistoryDialog(
            clientName = client.displayName,
            sessions = state.workoutHistory,
            isLoading = state.isWorkoutHistoryLoading,
            errorMessage = state.workoutHistoryError,
            onRefresh = viewModel::refreshWorkoutHistory,
            onDismiss = viewModel::dismissWorkoutHistory,
        )
    }
    // The view model owns nutritionDiaryDate. The dialog reports a newly picked day through
    // selectNutritionDiaryDate and polls with refreshOpenNutritionDiary.
    state.nutritionDiaryClient?.let { client ->
        NutritionDiaryDialog(
            clientName = client.displayName,
            date = state.nutritionDiaryDate,
            entries = state.nutritionDiaryEntries,
            isLoading = state.isLoadingNutritionDiary,
            errorMessage = state.nutritionDiaryError,
            onSelectDate = viewModel::selectNutritionDiaryDate,
            onRefresh = viewModel::refreshOpenNutritionDiary,
            onDismiss = viewModel::dismissNutritionDiary,
        )
    }
    // Edits go back through updateClientWeight. savingWeightEntryId and the error and info
    // messages all come from view model state.
    state.weightHistoryClient?.let { client ->
        TrainerWeightHistoryDialog(
            clientName = client.displayName,
            entries = state.weightEntries,
            isLoading = state.isWeightHistoryLoading,
            savingEntryId = state.savingWeightEntryId,
            errorMessage = state.weightHistoryError,
            infoMessage = state.weightHistoryMessage,
            onRetry = viewModel::retryWeightHistory,
            onDismiss = viewModel::dismissWeightHistory,
            onUpdate = viewModel::updateClientWeight,
        )
    }
    // Saving and deleting go through the view model; savingBodyMeasurement is passed as the
    // dialog's isSaving flag.
    state.bodyMeasurementsClient?.let { client ->
        TrainerBodyMeasurementsDialog(
            clientName = client.displayName,
            entries = state.bodyMeasurements,
            isLoading = state.isBodyMeasurementsLoading,
            isSaving = state.savingBodyMeasurement,
            errorMessage = state.bodyMeasurementsError,
            infoMessage = state.bodyMeasurementsMessage,
            onRetry = viewModel::retryBodyMeasurements,
            onDismiss = viewModel::dismissBodyMeasurements,
            onSave = viewModel::saveBodyMeasurement,
            onDelete = viewModel::deleteBodyMeasurement,
        )
    }
    // The gallery gets authRepository and the client's accountId. Closing it only clears
    // photosClient.
    photosClient.value?.let { client ->
        ProgressPhotoGallery(
            repository = authRepository,
            clientId = client.accountId,
            onClose = { photosClient.value = null },
        )
    }
}

@Composable
private fun InvitationCard(
    invitation: TrainerInvitationDto?,
    isCreating: Boolean,
    onCreate: () -> Unit,
) {
    // The context is read during composition so that the copy click can reach both the clipboard
    // service and string resources.
    val context = LocalContext.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = PaleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(stringResource(R.string.trainer_invite_hint), color = Muted, fontSize = 14.sp, lineHeight = 20.sp)
            // The code and the copy button appear only once an invitation exists; before that, the
            // card holds just the hint and the create button.
            if (invitation != null) {
                Text(
                    stringResource(R.string.trainer_invite_ready, invitation.code),
                    color = Forest,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                // getSystemService may return null, in which case the tap does nothing. The clip's
                // label is the localized invite-code string, and its text is the raw code.
                TextButton(
                    onClick = {
                        context.getSystemService(ClipboardManager::class.java)
                            ?.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.trainer_invite_code), invitation.code))
                    },
                ) { Compiled(Singletons.copyInviteCodeButtonText) }
            }
            // The button is disabled while isCreating, so a second tap cannot start another
            // request during the first. Its label switches to the loading text meanwhile.
            Button(
                onClick = onCreate,
                enabled = !isCreating,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Forest),
            ) {
                Text(
                    stringResource(if (isCreating) R.string.common_loading else R.string.trainer_invite_create),
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

@Composable
private fun MessageBanner(message: String, isError: Boolean, onDismiss: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PaleSurface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 14.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) takes all the width left over, so the dismiss button stays at the row's
            // end however long the message is.
            Text(
                message,
                modifier = Modifier.weight(1f),
                color = if (isError) MaterialTheme.colorScheme.error else Forest,
                fontSize = 14.sp,
            )
            TextButton(onClick = onDismiss) { Compiled(Singletons.messageDismissButtonText) }
        }
    }
}

/**
 * The client's nutrition diary for one day; the day is chosen with a date picker, and the open
 * day is reloaded every 10 seconds while the dialog stays open.
 */
@Composable
private fun NutritionDiaryDialog(
    clientName: String,
    date: LocalDate,
    entries: List<TrainerNutritionDiaryEntryDto>,
    isLoading: Boolean,
    errorMessage: String?,
    onSelectDate: (LocalDate) -> Unit,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The flag is saveable so that an open date picker survives a configuration change.
    var isDatePickerOpen by rememberSaveable { mutableStateOf(false) }
    // The loop is keyed on client and day. Picking another date restarts it, so the next refresh
    // comes 10 seconds after the change. The loop has no exit of its own and stops only when the
    // key changes or the dialog leaves composition.
    LaunchedEffect(clientName, date) {
        while (true) {
            delay(10_000)
            onRefresh()
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Compiled(Singletons.nutritionDiaryDoneButtonText) } },
        title = {
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text("Дневник питания", color = ink, fontWeight = FontWeight.Bold)
                Text(clientName, color = Muted, fontSize = 14.sp, fontWeight = FontWeight.Normal)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = { isDatePickerOpen = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(date.format(TrainerDiaryDateFormatter), color = ink)
                }
                when {
                    // Loading hides the previous entries. An error is checked before the empty
                    // case, so a failed load never reads as a day without entries.
                    isLoading -> CircularProgressIndicator(color = Forest)
                    errorMessage != null -> Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
                    entries.isEmpty() -> Text("В этот день записей нет.", color = Muted)
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        item {
                            // The totals add up every entry of the day across all meals. For
                            // example, entries of 250 and 120.5 kcal give 370.5, shown as 370,5.
                            Text(
                                "Итого: ${formatDiaryNumber(entries.sumOf { it.calories })} ккал · " +
                                    "Б ${formatDiaryNumber(entries.sumOf { it.proteinGrams })} · " +
                                    "Ж ${formatDiaryNumber(entries.sumOf { it.fatGrams })} · " +
                                    "У ${formatDiaryNumber(entries.sumOf { it.carbohydratesGrams })} г",
                                color = forest,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        // groupBy keeps the order in which each meal type first appears in
                        // entries, so meal sections follow the order of the list the view model
                        // supplies.
                        entries.groupBy { it.mealType }.forEach { (mealType, mealEntries) ->
                            item(key = mealType) {
                                Text(mealLabel(mealType), color = ink, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 6.dp))
                            }
                            // Entries are keyed by id, so each row keeps its identity across the
                            // periodic refreshes.
                            items(mealEntries.size, key = { mealEntries[it].id }) { index ->
                                val entry = mealEntries[index]
                                Text(
                                    "${entry.foodName} — ${formatDiaryNumber(entry.quantityGrams)} г · ${formatDiaryNumber(entry.calories)} ккал",
                                    color = Muted,
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                }
            }
        },
    )
    if (isDatePickerOpen) {
        // The picker starts on the shown day at midnight UTC, the same convention utcDate reads
        // back. The selection therefore maps to the same calendar day in any device time zone.
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        // Confirming with nothing selected only closes the picker; otherwise the chosen day goes
        // to onSelectDate.
        DatePickerDialog(
            onDismissRequest = { isDatePickerOpen = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { onSelectDate(utcDate(it)) }
                        isDatePickerOpen = false
                    },
                ) { Compiled(Singletons.nutritionDiaryDateSelectButtonText) }
            },
            dismissButton = {
                TextButton(onClick = { isDatePickerOpen = false }) { Compiled(Singletons.nutritionDiaryDateCancelButtonText) }
            },
        ) { DatePicker(state = datePickerState) }
    }
}

/**
 * Picks one of the trainer's programs and the day it is scheduled for.
 */
@Composable
private fun AssignProgramDialog(
    client: ConnectedAccountDto,
    programs: List<TrainerProgramCatalogUiItem>,
    isAssigning: Boolean,
    errorMessage: String?,
    onAssign: (String, LocalDate) -> Unit,
    onDismiss: () -> Unit,
) {
    // Both values are keyed on the client, so opening the dialog for another client starts with no
    // program picked and today's date. LocalDate.now uses the device time zone. The day is kept as
    // an epoch-day Long and turned back into a LocalDate on every composition.
    var selectedProgramId by rememberSaveable(client.accountId) { mutableStateOf<String?>(null) }
    var scheduledEpochDay by rememberSaveable(client.accountId) { mutableStateOf(LocalDate.now().toEpochDay()) }
    var isDatePickerOpen by rememberSaveable { mutableStateOf(false) }
    val scheduledDate = LocalDate.ofEpochDay(scheduledEpochDay)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Compiled(Singletons.assignProgramDialogTitle) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(client.displayName, color = Muted, fontSize = 14.sp)
                // With an empty catalog nothing can be selected, so the confirm button stays
                // disabled.
                if (programs.isEmpty()) {
                    Text("Программ пока нет. Создай программу в разделе «Программы».", color = Muted)
                } else {
                    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 300.dp)) {
                        items(programs.size, key = { programs[it].id }) { index ->
                            val program = programs[index]
                            // The whole row is clickable, not just the radio button; both set the
                            // same selectedProgramId.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { selectedProgramId = program.id },
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                RadioButton(selected = program.id == selectedProgramId, onClick = { selectedProgramId = program.id })
                                Column {
                                    Text(program.name, color = ink, fontWeight = FontWeight.Medium)
                                    Text("версия ${program.versionNumber}", color = Muted, fontSize = 12.sp)
                                }
                            }
                        }
                    }
                }
                OutlinedButton(onClick = { isDatePickerOpen = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(scheduledDate.format(TrainerDiaryDateFormatter), color = ink)
                }
                // This shows clientsError, which is shared with the list's banner.
                errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { selectedProgramId?.let { onAssign(it, scheduledDate) } },
                enabled = selectedProgramId != null && !isAssigning,
            ) {
                // Confirm is enabled only when a program is picked and no assignment is running,
                // so the let in onClick always has an id. The label shows the loading text while
                // isAssigning.
                Text(if (isAssigning) stringResource(R.string.common_loading) else "Назначить", color = forest, fontWeight = FontWeight.SemiBold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isAssigning) { Compiled(Singletons.assignProgramCancelButtonText) }
        },
    )
    // This uses the same UTC round trip as the diary picker; the confirmed day is stored as its
    // epoch day, and a null selection keeps the previous date.
    if (isDatePickerOpen) {
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = scheduledDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        DatePickerDialog(
            onDismissRequest = { isDatePickerOpen = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { scheduledEpochDay = utcDate(it).toEpochDay() }
                        isDatePickerOpen = false
                    },
                ) { Compiled(Singletons.assignProgramDateDoneButtonText) }
            },
            dismissButton = {
                TextButton(onClick = { isDatePickerOpen = false }) { Compiled(Singletons.assignProgramDateCancelButtonText) }
            },
        ) { DatePicker(state = datePickerState) }
    }
}

/** The Material3 date picker reports the chosen day as midnight UTC. */
private fun utcDate(epochMillis: Long): LocalDate = Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC).toLocalDate()

/**
 * The stored string is matched against MealType enum names. An unknown value is shown as the raw
 * string rather than dropped.
 */
private fun mealLabel(mealType: String): String =
    MealType.entries.firstOrNull { it.name == mealType }?.label ?: mealType

/**
 * Whole values drop the fraction: 250.0 gives 250. Others get one rounded decimal with the Russian
 * comma: 12.34 gives 12,3.
 */
private fun formatDiaryNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else String.format(TrainerDiaryLocale, "%.1f", value)

/**
 * The locale is fixed to Russian, so decimal commas and month names do not depend on the device
 * language.
 */
private val TrainerDiaryLocale: Locale = Locale.forLanguageTag("ru-RU")
/**
 * Formats a day as the day number, the month name in Russian, and a four-digit year.
 */
private val TrainerDiaryDateFormatter = DateTimeFormatter.ofPattern("d MMMM yyyy", TrainerDiaryLocale)
