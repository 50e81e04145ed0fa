/*
 * Shows a Compose card where the user switches workout and weekly weight reminders on or off and
 * picks their days and times. The settings are loaded into one MutableState. Every edit writes a
 * new copy into that state and hands the same copy to FitnessReminderScheduler.saveAndSchedule, so
 * the screen and the stored schedule stay in step. On Android 13 and later, turning a reminder on
 * without notification permission goes through the permission launcher. setEnabled records which
 * reminder asked, and the launcher callback turns that reminder on only if permission was granted.
 */
package ru.zenrero.app.ui.profile

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import java.time.DayOfWeek
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.zenrero.app.R
import ru.zenrero.app.data.reminder.FitnessReminderScheduler
import ru.zenrero.app.data.reminder.FitnessReminderSettings
import ru.zenrero.app.data.reminder.FitnessReminderSettingsStore
import ru.zenrero.app.data.reminder.FitnessReminderType
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface

@Composable
fun FitnessReminderSettingsCard(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The state is keyed by context, so load runs on first composition and again only if the
    // context changes. Later edits live in this state and are not re-read from the store.
    val settings = remember(context) { mutableStateOf(FitnessReminderSettingsStore.load(context)) }
    // The permission result carries only a Boolean, so this field records which reminder (workout
    // or weight) started the request. It is null while no request is in flight.
    val pendingType = remember { mutableStateOf<FitnessReminderType?>(null) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val type = pendingType.value
        // If permission is denied, the settings stay unchanged and the switch stays off. The
        // pending type is cleared in every case, so a later result cannot turn on a stale
        // reminder.
        if (granted && type != null) {
            settings.value = when (type) {
                FitnessReminderType.WORKOUT -> settings.value.copy(workoutsEnabled = true)
                FitnessReminderType.WEIGHT -> settings.value.copy(weightEnabled = true)
            }
            // This reads settings.value after the assignment above, so the updated copy is saved
            // and scheduled.
            FitnessReminderScheduler.saveAndSchedule(context, settings.value)
        }
        pendingType.value = null
    }
    ProfileSettingsCard(
        eyebrow = "НАПОМИНАНИЯ",
        title = "Уведомления",
        subtitle = "Выбери, о чём и когда напоминать.",
        icon = R.drawable.ic_notifications,
        modifier = modifier
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Both switches go through setEnabled, so turning one on always checks notification
            // permission first. Turning one off applies at once.
            ReminderToggleRow(
                title = "Тренировка",
                subtitle = if (settings.value.workoutsEnabled) {
                    "${daysLabel(settings.value.workoutDays)} · ${settings.value.workoutTime.formatTime()}"
                } else {
                    "Выберите дни и время"
                },
                checked = settings.value.workoutsEnabled
            ) { enabled ->
                setEnabled(
                    context = context,
                    permissionLauncher = permissionLauncher,
                    settingsState = settings,
                    pendingType = pendingType,
                    type = FitnessReminderType.WORKOUT,
                    enabled = enabled
                )
            }
            // The row scrolls sideways so all seven chips stay reachable when they are wider than
            // the card.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Top
            ) {
                // DayOfWeek.entries runs from Monday to Sunday. Workout days allow several
                // selections, and toggle refuses to empty the set. For example, clicking the only
                // selected day leaves it selected and just re-saves the same settings.
                DayOfWeek.entries.forEach { day ->
                    FilterChip(
                        selected = day in settings.value.workoutDays,
                        onClick = {
                            settings.value = settings.value.copy(workoutDays = settings.value.workoutDays.toggle(day))
                                .also { updated ->
                                    FitnessReminderScheduler.saveAndSchedule(context, updated)
                                }
                        },
                        label = { Text(day.shortLabel(), fontSize = 12.sp) }
                    )
                }
            }
            // The picker opens at the current workout time. Its callback copies settings.value at
            // the moment the user confirms, so a change made while the dialog was open is kept.
            TextButton(
                onClick = {
                    showTimePicker(context, settings.value.workoutTime) { time ->
                        settings.value = settings.value.copy(workoutTime = time)
                            .also { updated ->
                                FitnessReminderScheduler.saveAndSchedule(context, updated)
                            }
                    }
                },
                modifier = Modifier.align(Alignment.Start)
            ) {
                Text("Время тренировки · ${settings.value.workoutTime.formatTime()}", color = forest)
            }
            HorizontalDivider(color = border)
            // This works like the workout switch, but the subtitle shows the single weekly day,
            // for example "Ср · 08:00".
            ReminderToggleRow(
                title = "Запись веса",
                subtitle = if (settings.value.weightEnabled) {
                    "${settings.value.weightDay.shortLabel()} · ${settings.value.weightTime.formatTime()}"
                } else {
                    "Раз в неделю, в выбранный день"
                },
                checked = settings.value.weightEnabled
            ) { enabled ->
                setEnabled(
                    context = context,
                    permissionLauncher = permissionLauncher,
                    settingsState = settings,
                    pendingType = pendingType,
                    type = FitnessReminderType.WEIGHT,
                    enabled = enabled
                )
            }
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Weight reminders use a single day, so clicking a chip replaces weightDay and
                // exactly one chip stays selected. Clicking the chip that is already selected
                // saves an unchanged copy.
                DayOfWeek.entries.forEach { day ->
                    FilterChip(
                        selected = settings.value.weightDay == day,
                        onClick = {
                            settings.value = settings.value.copy(weightDay = day).also { updated ->
                                FitnessReminderScheduler.saveAndSchedule(context, updated)
                            }
                        },
                        label = { Text(day.shortLabel(), fontSize = 12.sp) }
                    )
                }
            }
            // This mirrors the workout time button but edits only weightTime.
            TextButton(
                onClick = {
                    showTimePicker(context, settings.value.weightTime) { time ->
                        settings.value = settings.value.copy(weightTime = time)
                            .also { updated ->
                                FitnessReminderScheduler.saveAndSchedule(context, updated)
                            }
                    }
                },
                modifier = Modifier.align(Alignment.Start)
            ) {
                Text("Время записи веса · ${settings.value.weightTime.formatTime()}", color = forest)
            }
        }
    }
}

@Composable
private fun ReminderToggleRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(title, color = ink, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = muted, fontSize = 12.sp)
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                checkedTrackColor = forest,
                checkedBorderColor = forest,
                uncheckedThumbColor = muted,
                uncheckedTrackColor = paleSurface,
                uncheckedBorderColor = border
            )
        )
    }
}

/**
 * Returns true only on API 33 or later when POST_NOTIFICATIONS is not yet granted. Below API 33 it
 * is always false, so the reminder is enabled without a prompt.
 */
private fun needsNotificationPermission(context: Context): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
        PackageManager.PERMISSION_GRANTED

/**
 * Switching off is applied and scheduled at once. Switching on either applies at once or waits for
 * the permission launcher; in that case the switch shows off until the launcher's callback sets
 * the flag.
 */
private fun setEnabled(
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    settingsState: MutableState<FitnessReminderSettings>,
    pendingType: MutableState<FitnessReminderType?>,
    type: FitnessReminderType,
    enabled: Boolean
) {
    // Updates the state and the stored schedule together, so the UI never shows a flag that was
    // not passed to the scheduler.
    fun update(value: FitnessReminderSettings) {
        settingsState.value = value
        FitnessReminderScheduler.saveAndSchedule(context, value)
    }

    // Disabling a reminder never needs permission, so it skips the check and returns early.
    if (!enabled) {
        update(
            when (type) {
                FitnessReminderType.WORKOUT -> settingsState.value.copy(workoutsEnabled = false)
                FitnessReminderType.WEIGHT -> settingsState.value.copy(weightEnabled = false)
            }
        )
        return
    }
    if (needsNotificationPermission(context)) {
        // The pending type must be set before launch, because the callback reads it to decide
        // which flag to enable. No settings change happens here.
        pendingType.value = type
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        update(
            when (type) {
                FitnessReminderType.WORKOUT -> settingsState.value.copy(workoutsEnabled = true)
                FitnessReminderType.WEIGHT -> settingsState.value.copy(weightEnabled = true)
            }
        )
    }
}

/**
 * The last argument makes the dialog use the 24-hour clock. The chosen hour and minute become a
 * LocalTime with zero seconds. onSelected runs only from the dialog's time-set listener, not when
 * the dialog is dismissed.
 */
private fun showTimePicker(context: Context, initial: LocalTime, onSelected: (LocalTime) -> Unit) {
    TimePickerDialog(
        context,
        { _, hour, minute -> onSelected(LocalTime.of(hour, minute)) },
        initial.hour,
        initial.minute,
        true
    ).show()
}

// The last remaining day cannot be deselected.
private fun Set<DayOfWeek>.toggle(day: DayOfWeek): Set<DayOfWeek> =
    if (day in this) {
        // Removing returns a new set without that day, for example {MONDAY, WEDNESDAY} toggled on
        // MONDAY gives {WEDNESDAY}. A one-day set is returned unchanged. An empty set falls
        // through to the add branch.
        if (size == 1) this else this - day
    } else {
        this + day
    }

/**
 * Filtering DayOfWeek.entries instead of iterating the set keeps the label in week order whatever
 * the set's own order is. For example, {FRIDAY, MONDAY} gives "Пн Пт", and an empty set gives an
 * empty string.
 */
private fun daysLabel(days: Set<DayOfWeek>): String =
    DayOfWeek.entries.filter { it in days }.joinToString(" ") { it.shortLabel() }

/**
 * The when covers all seven enum values, so it is exhaustive and needs no else branch.
 */
private fun DayOfWeek.shortLabel(): String =
    when (this) {
        DayOfWeek.MONDAY -> "Пн"
        DayOfWeek.TUESDAY -> "Вт"
        DayOfWeek.WEDNESDAY -> "Ср"
        DayOfWeek.THURSDAY -> "Чт"
        DayOfWeek.FRIDAY -> "Пт"
        DayOfWeek.SATURDAY -> "Сб"
        DayOfWeek.SUNDAY -> "Вс"
    }

/**
 * The pattern gives a zero-padded 24-hour time, for example 7:05 becomes "07:05". Locale.ROOT
 * keeps the output independent of the device locale. A new formatter is built on each call.
 */
private fun LocalTime.formatTime(): String = format(DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT))
