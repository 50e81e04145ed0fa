/*
 * Shows a trainer one client's weight history in a dialog and lets them correct a single entry's
 * weight and date. The history dialog shows a spinner, a retry button, an empty note or a list of
 * rows. Tapping a row stores that entry as the selected one, which opens the edit dialog on top.
 * The edit dialog keeps its own draft weight, date and picker flag, checks the weight on save, and
 * passes the new values out through onUpdate. Loading, saving and the messages are owned by the
 * caller and come in as parameters.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.zenrero.app.R
import ru.zenrero.app.data.remote.WeightEntryDto
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted

/**
 * This locale sets both the Russian month names in dates and the decimal comma in weights, so 72.5
 * is shown as "72,5"; the editor turns that comma back into a dot before parsing.
 */
private val TrainerWeightLocale = Locale.forLanguageTag("ru-RU")
/**
 * Full month name between day and year, so epoch 0 formats as day 1 of January 1970 written in
 * Russian.
 */
private val TrainerWeightDateFormatter =
    DateTimeFormatter.ofPattern("d MMMM yyyy", TrainerWeightLocale)

@Composable
internal fun TrainerWeightHistoryDialog(
    clientName: String,
    entries: List<WeightEntryDto>,
    isLoading: Boolean,
    savingEntryId: String?,
    errorMessage: String?,
    infoMessage: String?,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onUpdate: (WeightEntryDto, Double, Long) -> Unit,
) {
    // A null value means no edit dialog is open. Plain remember does not survive activity
    // recreation, so an open editor closes after a configuration change.
    var selectedEntry by remember { mutableStateOf<WeightEntryDto?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_close)) } },
        title = {
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(stringResource(R.string.trainer_weight_history_title), color = ink, fontWeight = FontWeight.Bold)
                Text(clientName, color = muted, fontSize = 14.sp, fontWeight = FontWeight.Normal)
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 500.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(
                    stringResource(R.string.trainer_weight_history_subtitle),
                    color = muted,
                    fontSize = 13.sp,
                )
                errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
                infoMessage?.let { Text(it, color = forest, fontSize = 13.sp) }
                when {
                    // The order of branches matters: loading wins over everything, and an error
                    // alone does not hide a list that already has entries, since the error text
                    // above still shows.
                    isLoading -> CircularProgressIndicator(color = forest)
                    // Retry is offered only when there is an error and nothing else to show.
                    errorMessage != null && entries.isEmpty() -> TextButton(onClick = onRetry, content = retryButtonText)
                    entries.isEmpty() -> Text(stringResource(R.string.trainer_weight_history_empty), color = muted)
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxWidth().heightIn(max = 390.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Rows are keyed by entry id so their identity holds across reloads;
                        // LazyColumn throws if two entries share an id.
                        items(entries, key = { it.id }) { entry ->
                            TrainerWeightEntryRow(
                                entry = entry,
                                onClick = { selectedEntry = entry },
                            )
                        }
                    }
                }
            }
        },
    )

    // Composed after the history dialog, so it appears above it. isSaving is true only when the
    // caller's savingEntryId matches this entry's id. After onUpdate is called, the editor closes
    // at once instead of waiting for the save to finish.
    selectedEntry?.let { entry ->
        TrainerWeightEditDialog(
            entry = entry,
            isSaving = savingEntryId == entry.id,
            onDismiss = { selectedEntry = null },
            onSave = { weight, date ->
                onUpdate(entry, weight, date)
                selectedEntry = null
            },
        )
    }
}

@Composable
private fun TrainerWeightEditDialog(
    entry: WeightEntryDto,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    onSave: (Double, Long) -> Unit,
) {
    // Keyed by entry id, so opening a different entry resets the draft, while the same entry keeps
    // it across recreation; for example, 80.0 kg starts as "80,0".
    var text by rememberSaveable(entry.id) { mutableStateOf(formatTrainerWeight(entry.weightKg)) }
    var measuredAt by rememberSaveable(entry.id) { mutableLongStateOf(entry.measuredAtEpochMillis) }
    var showDatePicker by rememberSaveable(entry.id) { mutableStateOf(false) }
    // Not saveable and not keyed; any edit to the text clears it.
    var error by remember { mutableStateOf<String?>(null) }
    val invalidText = stringResource(R.string.trainer_weight_invalid)
    // The initial date is read only when this state is created; later picks are kept by the picker
    // state itself.
    val datePickerState = rememberDatePickerState(initialSelectedDateMillis = measuredAt)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val value = text.replace(',', '.').toDoubleOrNull()
                    if (value == null || !value.isFinite() || value !in 20.0..500.0) {
                        // The comma becomes a dot before parsing. Null, non-finite or out-of-range
                        // values set the error: "15" is rejected, and "500" and "20" are accepted.
                        error = invalidText
                    } else {
                        // The date goes out as stored epoch millis, unchanged unless the picker
                        // set it.
                        onSave(value, measuredAt)
                    }
                },
                enabled = !isSaving,
            ) {
                // While saving, both buttons are disabled and this label switches to the loading
                // text.
                Text(
                    stringResource(if (isSaving) R.string.common_loading else R.string.weight_history_save),
                    color = forest,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !isSaving, content = mutedCancelButtonText)
        },
        title = editEntryTitleText,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(
                    value = text,
                    onValueChange = { value ->
                        text = value.filter { it.isDigit() || it == ',' || it == '.' }.take(6)
                        error = null
                    },
                    label = weightValueLabelText,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                )
                // Shows the current draft date; tapping it opens the picker.
                OutlinedButton(
                    onClick = { showDatePicker = true },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                ) { Text(formatTrainerWeightDate(measuredAt), color = ink) }
                Text(
                    stringResource(R.string.trainer_weight_edit_audit_hint),
                    color = muted,
                    fontSize = 12.sp,
                )
                // Shown only after a failed save attempt, until the next edit.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
            }
        },
    )
    // Confirming copies the picked millis, or keeps the old value if nothing is picked. Material's
    // DatePicker reports UTC midnight, which matches the UTC formatting below. Cancelling discards
    // the pick.
    if (showDatePicker) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    measuredAt = datePickerState.selectedDateMillis ?: measuredAt
                    showDatePicker = false
                }, content = chooseButtonText)
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }, content = chooseCancelButtonText)
            },
        ) { DatePicker(state = datePickerState, showModeToggle = false) }
    }
}

/**
 * One weight entry: the date and the value; tapping the row or its button opens the edit dialog.
 */
@Composable
private fun TrainerWeightEntryRow(
    entry: WeightEntryDto,
    onClick: () -> Unit,
) {
    // The whole row and its button call the same onClick, so either one selects the entry.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(formatTrainerWeightDate(entry.measuredAtEpochMillis), color = ink, fontSize = 14.sp)
            // The unit is appended as a fixed Russian suffix after the formatted value.
            Text("${formatTrainerWeight(entry.weightKg)} кг", color = forest, fontWeight = FontWeight.Bold)
        }
        TextButton(onClick = onClick, content = editEntryButtonText)
    }
}

/**
 * Uses UTC rather than the device zone, so a day picked in the DatePicker reads back as the same
 * day. With this pattern the first character is a digit, which titlecasing leaves as is.
 */
private fun formatTrainerWeightDate(epochMillis: Long): String =
    Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC).toLocalDate()
        .format(TrainerWeightDateFormatter)
        .replaceFirstChar { it.titlecase(TrainerWeightLocale) }

/**
 * One decimal place with a Russian decimal comma, so 72.0 becomes "72,0" and 72.25 is rounded to
 * one digit.
 */
private fun formatTrainerWeight(value: Double): String = String.format(TrainerWeightLocale, "%.1f", value)
