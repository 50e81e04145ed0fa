/*
 * Renders a weight history card with a headline value, a line chart, the first five entries, sync
 * status and conflict cards, plus dialogs for adding or editing an entry. WeightHistoryCard reads
 * only the passed WeightHistoryUiState and reports every user action through its callbacks, so all
 * data changes happen outside. Dates move through the code as epoch milliseconds for a UTC
 * midnight: the dialog builds them from an epoch day, and formatWeightDate reads them back in UTC,
 * so a chosen day shows as that same day. Weights and dates are formatted with a ru-RU locale.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

import ru.zenrero.app.R
import ru.zenrero.app.data.local.WeightEntryEntity
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.theme.paleSurface

/**
 * Shared by formatWeight and WeightDateFormatter, so weights use a decimal comma and months use
 * Russian names.
 */
private val WeightLocale: Locale = Locale.forLanguageTag("ru-RU")
private val WeightDateFormatter = DateTimeFormatter.ofPattern("d MMMM yyyy", WeightLocale)
/**
 * 86,400,000; multiplying an epoch day by this gives that day's UTC midnight in millis, e.g. epoch
 * day 1 gives 86,400,000.
 */
private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1_000L

/**
 * Stateless apart from which dialog is open; the "+" button opens the create dialog and tapping an
 * entry's weight opens the edit dialog for that entry.
 */
@Composable
fun WeightHistoryCard(
    state: WeightHistoryUiState,
    onRetry: () -> Unit,
    onAdd: (Double, Long) -> Unit,
    onUpdate: (String, Double, Long) -> Unit,
    onKeepLocal: (String) -> Unit,
    onUseServer: (String) -> Unit,
    onClearError: () -> Unit,
) {
    // rememberSaveable keeps the create dialog open across configuration changes.
    var createDialogVisible by rememberSaveable { mutableStateOf(false) }
    // Held only with remember, so an open edit dialog is lost whenever this composition state is
    // lost.
    var editedEntry by remember { mutableStateOf<WeightEntryEntity?>(null) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
        border = BorderStroke(1.dp, border),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(stringResource(R.string.weight_history_title), color = ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.weight_history_subtitle), color = muted, fontSize = 13.sp)
                }
                TextButton(onClick = { createDialogVisible = true }) { Text("+", color = forest, fontSize = 26.sp, fontWeight = FontWeight.SemiBold) }
            }

            // The headline shows the list's first entry; an empty list shows only the empty text,
            // and the chart, date labels and rows are skipped.
            val lastEntry = state.entries.firstOrNull()
            if (lastEntry == null) {
                Text(stringResource(R.string.weight_history_empty), color = muted, fontSize = 14.sp, lineHeight = 20.sp)
            } else {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text("${formatWeight(lastEntry.weightKg)} ${stringResource(R.string.weight_history_unit)}", color = ink, fontSize = 30.sp, fontWeight = FontWeight.Bold)
                    Text("· ${formatWeightDate(lastEntry.measuredAtEpochMillis)}", color = muted, fontSize = 14.sp)
                }
                // The chart reverses the list, so the first entry is drawn at the right end; the
                // labels below match by putting last() on the left and first() on the right.
                WeightLineChart(state.entries)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(formatWeightDate(state.entries.last().measuredAtEpochMillis), color = muted, fontSize = 12.sp)
                    Text(formatWeightDate(state.entries.first().measuredAtEpochMillis), color = muted, fontSize = 12.sp)
                }
                // Only the first five entries get rows, while the chart and conflict cards use the
                // whole list.
                state.entries.take(5).forEach { entry ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(formatWeightDate(entry.measuredAtEpochMillis), color = ink, fontSize = 14.sp)
                            if (entry.hasPendingChanges) {
                                Text(stringResource(R.string.weight_history_pending_entry), color = muted, fontSize = 12.sp)
                            }
                            // A per-entry sync error is hidden while that entry is in conflict,
                            // since its conflict card is shown instead.
                            entry.syncErrorMessage?.takeIf { !entry.hasConflict }?.let {
                                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp, maxLines = 2)
                            }
                        }
                        TextButton(onClick = { editedEntry = entry }) {
                            Text("${formatWeight(entry.weightKg)} ${stringResource(R.string.weight_history_unit)}", color = ink, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }

            if (state.pendingCount > 0) {
                Text(stringResource(R.string.weight_history_pending, state.pendingCount), color = muted, fontSize = 13.sp)
            }
            // Retry is offered only when there are sync errors and no conflicts at all.
            if (state.syncErrorCount > 0 && state.conflictCount == 0) {
                TextButton(onClick = onRetry, modifier = Modifier.align(Alignment.Start)) {
                    Text(stringResource(R.string.weight_history_retry), color = forest, fontWeight = FontWeight.SemiBold)
                }
            }
            state.errorMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
                TextButton(onClick = onClearError, modifier = Modifier.align(Alignment.Start)) {
                    Text(stringResource(R.string.weight_history_dismiss_error), color = forest, fontWeight = FontWeight.SemiBold)
                }
            }
            // Each conflicted entry gets its own card, including entries beyond the five listed
            // rows.
            state.entries.filter(WeightEntryEntity::hasConflict).forEach { conflict ->
                WeightConflictCard(
                    entry = conflict,
                    onKeepLocal = onKeepLocal,
                    onUseServer = onUseServer,
                )
            }
        }
    }

    // Both dialogs close themselves right after passing a valid value to onAdd or onUpdate.
    if (createDialogVisible) {
        WeightEntryDialog(
            title = stringResource(R.string.weight_history_new_entry),
            onDismiss = { createDialogVisible = false },
            onSave = { weight, date ->
                onAdd(weight, date)
                createDialogVisible = false
            },
        )
    }
    // The edit dialog reuses the tapped entry's id, so onUpdate targets that entry even if the
    // values are changed.
    editedEntry?.let { entry ->
        WeightEntryDialog(
            title = stringResource(R.string.weight_history_edit_entry),
            initialEntry = entry,
            onDismiss = { editedEntry = null },
            onSave = { weight, date ->
                onUpdate(entry.id, weight, date)
                editedEntry = null
            },
        )
    }
}

/**
 * Shows the local weight and, when known, the server weight; both buttons pass the entry id back
 * to the caller.
 */
@Composable
private fun WeightConflictCard(
    entry: WeightEntryEntity,
    onKeepLocal: (String) -> Unit,
    onUseServer: (String) -> Unit,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleGreen),
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Text(stringResource(R.string.weight_history_conflict_title, formatWeightDate(entry.measuredAtEpochMillis)), color = ink, fontWeight = FontWeight.SemiBold)
            Text(stringResource(R.string.weight_history_local_version, formatWeight(entry.weightKg)), color = muted, fontSize = 13.sp)
            entry.conflictServerWeightKg?.let {
                Text(stringResource(R.string.weight_history_server_version, formatWeight(it)), color = muted, fontSize = 13.sp)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                TextButton(onClick = { onKeepLocal(entry.id) }) {
                    Text(stringResource(R.string.weight_history_keep_local), fontWeight = FontWeight.SemiBold)
                }
                // With no server weight there is nothing to adopt, so only the keep-local choice
                // is offered.
                if (entry.conflictServerWeightKg != null) {
                    TextButton(onClick = { onUseServer(entry.id) }) {
                        Text(stringResource(R.string.weight_history_use_server), fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * Points are spaced evenly by index, not by date, and scaled between the lowest and highest weight
 * in the list.
 */
@Composable
private fun WeightLineChart(entries: List<WeightEntryEntity>) {
    // Reversed so the list's last entry is drawn at the left edge and its first at the right.
    val ordered = entries.asReversed()
    if (ordered.isEmpty()) return
    val borderColor = border
    val forestColor = forest
    Canvas(modifier = Modifier.fillMaxWidth().height(142.dp)) {
        val left = 8.dp.toPx()
        val right = size.width - 8.dp.toPx()
        val top = 10.dp.toPx()
        val bottom = size.height - 10.dp.toPx()
        val minWeight = ordered.minOf { it.weightKg }
        val maxWeight = ordered.maxOf { it.weightKg }
        // When all weights are equal the range would be zero; using 1.0 avoids dividing by zero
        // and puts every point on the bottom line.
        val range = (maxWeight - minWeight).takeIf { it > 0.0 } ?: 1.0
        // A single point is centered; otherwise x spreads evenly, e.g. three points with left 8
        // and right 308 land at 8, 158 and 308.
        val points = ordered.mapIndexed { index, entry ->
            val x = if (ordered.size == 1) (left + right) / 2f else left + (right - left) * index / (ordered.size - 1).coerceAtLeast(1)
            // Larger weights sit higher: with weights 70, 72 and 71 the range is 2, so 72 maps to
            // top, 70 to bottom and 71 halfway between.
            val y = bottom - ((entry.weightKg - minWeight) / range).toFloat() * (bottom - top)
            Offset(x, y)
        }
        // Three horizontal guide lines at the top, the middle and the bottom of the plot area.
        repeat(3) { index ->
            val y = top + (bottom - top) * index / 2f
            drawLine(borderColor, Offset(left, y), Offset(right, y), strokeWidth = 1.dp.toPx())
        }
        // A path needs at least two points; a lone entry is drawn only as a dot by the loop below.
        if (points.size > 1) {
            val path = Path().apply {
                moveTo(points.first().x, points.first().y)
                points.drop(1).forEach { lineTo(it.x, it.y) }
            }
            drawPath(path, forestColor, style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round))
        }
        points.forEach { drawCircle(forestColor, radius = 4.dp.toPx(), center = it) }
    }
}

/**
 * Used for both create and edit; initialEntry, when given, fills the weight text and date, and
 * onSave receives the parsed weight and the UTC-midnight millis of the chosen day.
 */
@Composable
private fun WeightEntryDialog(
    title: String,
    initialEntry: WeightEntryEntity? = null,
    onDismiss: () -> Unit,
    onSave: (Double, Long) -> Unit,
) {
    // A new entry starts on today's date in the device zone; an existing one uses its stored day
    // read in UTC.
    val initialDate = initialEntry?.let { epochMillisToUtcDate(it.measuredAtEpochMillis) } ?: LocalDate.now()
    // Keyed by the entry id, so switching to a different entry resets the text instead of reusing
    // saved input.
    var weightText by rememberSaveable(initialEntry?.id) {
        mutableStateOf(initialEntry?.let { formatWeight(it.weightKg) }.orEmpty())
    }
    val invalidMessage = stringResource(R.string.weight_history_invalid)
    // Stored as UTC midnight of the day, which is the form DatePicker reports and formatWeightDate
    // reads back.
    var dateMillis by rememberSaveable(initialEntry?.id) { mutableLongStateOf(initialDate.toEpochDay() * MILLIS_PER_DAY) }
    var datePickerVisible by rememberSaveable { mutableStateOf(false) }
    var validationError by remember { mutableStateOf<String?>(null) }
    // Created from dateMillis on first composition; its selection is copied back into dateMillis
    // only when the picker is confirmed.
    val datePickerState = rememberDatePickerState(initialSelectedDateMillis = dateMillis)

    // Save accepts either decimal separator and only finite values from 20.0 to 500.0 inclusive;
    // e.g. "72,5" saves 72.5, while "1.2.3" fails to parse and shows the error.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val parsed = weightText.replace(',', '.').toDoubleOrNull()
                    if (parsed == null || !parsed.isFinite() || parsed < 20.0 || parsed > 500.0) {
                        validationError = invalidMessage
                    } else {
                        onSave(parsed, dateMillis)
                    }
                },
            ) { Text(stringResource(R.string.weight_history_save), fontWeight = FontWeight.SemiBold) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.weight_history_cancel)) } },
        title = { Text(title, color = ink, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keeps only digits, commas and dots, cut to six characters, and clears any shown
                // error on each edit.
                OutlinedTextField(
                    value = weightText,
                    onValueChange = { value ->
                        weightText = value.filter { it.isDigit() || it == ',' || it == '.' }.take(6)
                        validationError = null
                    },
                    label = { Text(stringResource(R.string.weight_history_value_label)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    shape = RoundedCornerShape(16.dp),
                    singleLine = true,
                )
                OutlinedButton(
                    onClick = { datePickerVisible = true },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                ) {
                    Text(formatWeightDate(dateMillis), color = ink)
                }
                validationError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
                }
            }
        },
    )

    if (datePickerVisible) {
        // Confirming with no selection keeps the previous date; cancel leaves dateMillis
        // unchanged.
        DatePickerDialog(
            onDismissRequest = { datePickerVisible = false },
            confirmButton = {
                TextButton(onClick = {
                    dateMillis = datePickerState.selectedDateMillis ?: dateMillis
                    datePickerVisible = false
                }) { Text(stringResource(R.string.weight_history_choose)) }
            },
            dismissButton = { TextButton(onClick = { datePickerVisible = false }) { Text(stringResource(R.string.weight_history_cancel)) } },
        ) {
            DatePicker(state = datePickerState, showModeToggle = false)
        }
    }
}

/**
 * Reads the millis as a UTC day, formats it as day, month name and year, and uppercases the first
 * character when it is a letter.
 */
private fun formatWeightDate(epochMillis: Long): String {
    val raw = epochMillisToUtcDate(epochMillis).format(WeightDateFormatter)
    return raw.replaceFirstChar { char -> char.titlecase(WeightLocale) }
}

/**
 * UTC is used so a millis value made from an epoch day maps back to that same day in any device
 * zone.
 */
private fun epochMillisToUtcDate(epochMillis: Long): LocalDate =
    Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC).toLocalDate()

/**
 * One decimal place with a comma, e.g. 72.46 gives "72,5"; the edit dialog shows this text, and
 * its comma parses back to a dot on save.
 */
fun formatWeight(weightKg: Double): String = String.format(WeightLocale, "%.1f", weightKg)
