/*
 * Shows a trainer a dialog with one client's body-circumference history and lets them add, edit or
 * delete entries, while loading, saving and deleting are left to caller callbacks.
 * TrainerBodyMeasurementsDialog switches between the list view and BodyMeasurementEditor through
 * isFormVisible and editingEntry, and opens a confirmation AlertDialog whenever pendingDelete is
 * set. The editor keeps its own site, value and date state and passes onSave the edited entry
 * (null for a new one), a site code, a value in centimetres and a UTC-midnight epoch-millis date.
 * The helpers at the end convert epoch millis to LocalDate in UTC, format dates and values, and
 * map site codes to string resources.
 */
package ru.zenrero.app.ui.trainer

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

import ru.zenrero.app.R
import ru.zenrero.app.data.measurements.BODY_MEASUREMENT_INPUT_SITES
import ru.zenrero.app.data.remote.BodyMeasurementDto
import ru.zenrero.app.ui.theme.ActionGreen
import ru.zenrero.app.ui.theme.Border
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Ink
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink

/**
 * Builds the whole dialog from caller-owned data and flags, so the list, spinner, messages and
 * saving state only change when the caller passes new values; local state only tracks which view
 * is open and which entry is being edited or deleted.
 */
@Composable
fun TrainerBodyMeasurementsDialog(
    clientName: String,
    entries: List<BodyMeasurementDto>,
    isLoading: Boolean,
    isSaving: Boolean,
    errorMessage: String?,
    infoMessage: String?,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onSave: (BodyMeasurementDto?, String, Double, Long) -> Unit,
    onDelete: (BodyMeasurementDto) -> Unit,
) {
    // editingEntry null means the editor creates a new entry, and pendingDelete non-null means the
    // delete confirmation is shown.
    val editingEntryState = remember { mutableStateOf<BodyMeasurementDto?>(null) }
    val pendingDeleteState = remember { mutableStateOf<BodyMeasurementDto?>(null) }
    // Only form visibility uses rememberSaveable, so it survives recreation while the edited and
    // pending entries are held with plain remember.
    val isFormVisibleState = rememberSaveable { mutableStateOf(false) }
    var editingEntry by editingEntryState
    var pendingDelete by pendingDeleteState
    var isFormVisible by isFormVisibleState
    // Keyed on infoMessage, so it runs only when the message value changes; a new non-null message
    // closes the editor, and the same text arriving twice in a row does not close it again.
    LaunchedEffect(infoMessage) {
        if (infoMessage != null) {
            editingEntry = null
            isFormVisible = false
        }
    }

    // Turning off the platform width lets the card fill the screen minus 20dp on each side, with
    // its height capped at 720dp.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .heightIn(max = 720.dp),
            shape = RoundedCornerShape(26.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            border = BorderStroke(1.dp, Border),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    stringResource(R.string.trainer_measurements_title),
                    color = ink,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(clientName, color = Muted, fontSize = 15.sp)

                // The editor replaces the add button, list, messages and close button entirely
                // while it is open.
                if (isFormVisible) {
                    BodyMeasurementEditor(
                        entry = editingEntry,
                        isSaving = isSaving,
                        errorMessage = errorMessage,
                        onRetry = onRetry,
                        onCancel = {
                            isFormVisible = false
                            editingEntry = null
                        },
                        onSave = onSave,
                    )
                } else {
                    // Clearing editingEntry first makes the editor open as a new entry rather than
                    // the last edited one.
                    Button(
                        onClick = {
                            editingEntry = null
                            isFormVisible = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ActionGreen, contentColor = Ink),
                        content = addMeasurementButtonLabel,
                    )

                    // The spinner appears only when there is nothing to show yet; a reload with
                    // entries already present keeps the list on screen.
                    if (isLoading && entries.isEmpty()) {
                        Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = Forest)
                        }
                    } else if (entries.isEmpty()) {
                        Text(
                            stringResource(R.string.trainer_measurements_empty),
                            color = Muted,
                            lineHeight = 21.sp,
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            verticalArrangement = Arrangement.spacedBy(7.dp),
                        ) {
                            val measurementContent = MeasurementItemContent(entries, isFormVisibleState, editingEntryState, pendingDeleteState)
                            // Keys come from each entry's id, so ids must be unique within entries
                            // because LazyColumn rejects duplicate keys.
                            items(
                                count = entries.size,
                                key = MeasurementItemKey({ (it as BodyMeasurementDto).id }, entries),
                                contentType = MeasurementItemContentType(MeasurementItemDefaultContentType, entries),
                            ) { index -> measurementContent(this, index) }
                        }
                    }

                    // The error shows before the info message, and the retry button appears only
                    // with an error and is disabled while loading.
                    if (errorMessage != null) {
                        Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 13.sp, lineHeight = 18.sp)
                    }
                    if (infoMessage != null) {
                        Text(infoMessage, color = forest, fontSize = 13.sp, lineHeight = 18.sp)
                    }
                    if (errorMessage != null) {
                        TextButton(onClick = onRetry, enabled = !isLoading, content = retryButtonLabel)
                    }
                    // Close is only reachable from the list view, because the editor branch has
                    // its own cancel button.
                    TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End), content = closeButtonLabel)
                }
            }
        }
    }

    // Copying into a local val allows the smart cast and makes the confirm lambda delete this
    // exact entry even after pendingDelete is cleared.
    val item = pendingDelete
    if (item != null) {
        // Confirm calls onDelete before clearing pendingDelete; outside taps and Cancel only clear
        // it, without deleting.
        AlertDialog(
            onDismissRequest = { pendingDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        onDelete(item)
                        pendingDelete = null
                    },
                    content = deleteConfirmButtonLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }, content = cancelButtonLabel)
            },
            title = deleteMeasurementQuestion,
            text = {
                Text(
                    "Запись «${stringResource(measurementSiteResource(item.site))}» будет удалена из истории клиента.",
                )
            },
        )
    }
}

/**
 * Edits a single entry, reporting saving progress and errors passed in by the caller, and only
 * calls onSave when the typed value parses and lies in range.
 */
@Composable
private fun BodyMeasurementEditor(
    entry: BodyMeasurementDto?,
    isSaving: Boolean,
    errorMessage: String?,
    onCancel: () -> Unit,
    onRetry: () -> Unit,
    onSave: (BodyMeasurementDto?, String, Double, Long) -> Unit,
) {
    // The state is keyed on entry?.id, so switching to another entry resets the fields; a new
    // entry starts at WAIST, with an empty value and today's date in the device zone.
    var site by remember(entry?.id) { mutableStateOf(entry?.site ?: "WAIST") }
    // An existing value is shown through formatTrainerMeasurement, so 72.0 appears as "72".
    var valueText by remember(entry?.id) { mutableStateOf(entry?.circumferenceCm?.let { formatTrainerMeasurement(it) }.orEmpty()) }
    var date by remember(entry?.id) {
        mutableStateOf(entry?.measuredAtEpochMillis?.let(::trainerMeasurementDate) ?: LocalDate.now(ZoneId.systemDefault()))
    }
    // The picker and menu flags are not keyed on the entry, so they keep their state when the
    // edited entry changes.
    var isDatePickerOpen by rememberSaveable { mutableStateOf(false) }
    var isSiteMenuOpen by rememberSaveable { mutableStateOf(false) }
    // A comma is accepted as the decimal separator, so "72,5" parses to 72.5, while "7.2.5" stays
    // null and disables saving.
    val parsedValue = valueText.replace(',', '.').toDoubleOrNull()

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            stringResource(if (entry == null) R.string.weight_history_new_entry else R.string.weight_history_edit_entry),
            color = ink,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Box {
            OutlinedButton(onClick = { isSiteMenuOpen = true }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(measurementSiteResource(site)), color = ink)
            }
            DropdownMenu(expanded = isSiteMenuOpen, onDismissRequest = { isSiteMenuOpen = false }) {
                BODY_MEASUREMENT_INPUT_SITES.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(stringResource(measurementSiteResource(option))) },
                        onClick = { site = option; isSiteMenuOpen = false },
                    )
                }
            }
        }
        OutlinedTextField(
            value = valueText,
            onValueChange = { input -> valueText = input.filter { it.isDigit() || it == '.' || it == ',' } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Обхват") },
            suffix = centimetersUnit,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
        OutlinedButton(onClick = { isDatePickerOpen = true }, modifier = Modifier.fillMaxWidth()) {
            Text(formatTrainerDate(date), color = ink)
        }
        Text(
            stringResource(R.string.trainer_measurements_audit_hint),
            color = Muted,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
        if (errorMessage != null) {
            Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 13.sp, lineHeight = 18.sp)
            TextButton(onClick = onRetry, enabled = !isSaving, content = editorRetryButtonLabel)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TextButton(onClick = onCancel, enabled = !isSaving, modifier = Modifier.weight(1f), content = editorCancelButtonLabel)
            // The early return guards the click itself; the date is sent as UTC midnight, always a
            // multiple of 86_400_000 ms.
            Button(
                onClick = {
                    val value = parsedValue ?: return@Button
                    onSave(entry, site, value, date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                },
                enabled = !isSaving && parsedValue != null && parsedValue in 1.0..300.0,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ActionGreen, contentColor = Ink),
                modifier = Modifier.weight(1f),
            ) {
                // During saving the label is replaced by a small spinner, and the button is also
                // disabled.
                if (isSaving) {
                    CircularProgressIndicator(Modifier.size(18.dp), color = Forest, strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.trainer_measurements_save), fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }

    // The picker is seeded with the UTC midnight of the current date, matching how the Material3
    // DatePicker reports selectedDateMillis in UTC.
    if (isDatePickerOpen) {
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        DatePickerDialog(
            onDismissRequest = { isDatePickerOpen = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let {
                            // Reading the selection back in UTC keeps the same calendar day the
                            // user tapped; with no selection the date stays unchanged.
                            date = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                        }
                        isDatePickerOpen = false
                    },
                    content = chooseLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { isDatePickerOpen = false }, content = datePickerCancelButtonLabel)
            },
        ) { DatePicker(state = datePickerState) }
    }
}

/**
 * Formats the day, abbreviated month and full year with Russian month names, whatever the device
 * locale.
 */
private val TrainerMeasurementDateFormatter = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.forLanguageTag("ru-RU"))

/**
 * Uses UTC so millis written by the editor as UTC midnight map back to the same day in any device
 * time zone.
 */
private fun trainerMeasurementDate(epochMillis: Long): LocalDate =
    Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC).toLocalDate()

private fun formatTrainerDate(value: LocalDate): String = value.format(TrainerMeasurementDateFormatter)

/**
 * Combines the UTC conversion and Russian formatting into one call from epoch millis to display
 * text.
 */
internal fun formatTrainerMeasurementDate(epochMillis: Long): String =
    formatTrainerDate(trainerMeasurementDate(epochMillis))

/**
 * Whole numbers print without decimals and others with one digit after a dot via Locale.US, so
 * 72.0 gives "72" and 72.4 gives "72.4".
 */
internal fun formatTrainerMeasurement(value: Double): String =
    if (value % 1.0 == 0.0) value.toInt().toString() else String.format(Locale.US, "%.1f", value)

/**
 * Any code not matched here, including unknown strings, gets the right-calf label, so the lookup
 * always returns a resource.
 */
@StringRes
internal fun measurementSiteResource(site: String): Int = when (site) {
    "NECK" -> R.string.measurement_site_neck
    "SHOULDERS" -> R.string.measurement_site_shoulders
    "CHEST" -> R.string.measurement_site_chest
    "WAIST" -> R.string.measurement_site_waist
    "HIPS" -> R.string.measurement_site_hips
    "LEFT_ARM" -> R.string.measurement_site_left_arm
    "RIGHT_ARM" -> R.string.measurement_site_right_arm
    "RIGHT_THIGH" -> R.string.measurement_site_right_thigh
    "LEFT_THIGH" -> R.string.measurement_site_left_thigh
    "LEFT_CALF" -> R.string.measurement_site_left_calf
    "GLUTES" -> R.string.measurement_site_glutes
    "KNEE" -> R.string.measurement_site_knee
    "CALF" -> R.string.measurement_site_calf
    "LEGS" -> R.string.measurement_site_legs
    else -> R.string.measurement_site_right_calf
}
