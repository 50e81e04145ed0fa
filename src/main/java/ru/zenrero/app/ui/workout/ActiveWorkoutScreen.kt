/*
 * Renders one workout session from ActiveWorkoutViewModel's state and sends every change back
 * through the view model. The screen itself keeps only UI flags, such as which dialog is open or
 * whether a completed workout is being edited. The session status decides what may change: sets
 * are editable in progress or in edit mode of a completed session, while ticking sets, the rest
 * timer, adding sets, finishing and cancelling are tied to the in-progress status. valueModes
 * picks each exercise's columns, and format and update turn set fields into text and back. A
 * stored server copy in conflict is decoded to offer a choice of version.
 */
package ru.zenrero.app.ui.workout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.local.WorkoutSessionExerciseEntity
import ru.zenrero.app.data.local.WorkoutSessionExerciseWithSets
import ru.zenrero.app.data.local.WorkoutSetEntity
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.data.workout.PreviousExercisePerformance
import ru.zenrero.app.data.workout.RestTimerAlarmScheduler
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface

/**
 * One workout session: sets per exercise, rest timer, finish or cancel while it is in progress;
 * a completed workout can be edited afterwards.
 */
@Composable
fun ActiveWorkoutScreen(
    viewModel: ActiveWorkoutViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val workout = state.workout
    // Nothing below applies without a workout. While loading, a spinner shows; otherwise a
    // not-found text with a way back. The early return skips the rest.
    if (workout == null) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (state.isLoading) {
                CircularProgressIndicator(color = forest)
            } else {
                Text("Тренировка не найдена.", color = muted)
                TextButton(onClick = onBack, content = ComposableSingletons.backToWorkoutsText)
            }
        }
        return
    }
    val session = workout.session
    // Any other status leaves sets read-only and leaves only the back button in the actions.
    val isInProgress = session.status == WorkoutSessionEntity.STATUS_IN_PROGRESS
    val isCompleted = session.status == WorkoutSessionEntity.STATUS_COMPLETED
    // The flag is keyed on session.id, so opening a different session never starts in edit mode.
    var isEditingCompleted by rememberSaveable(session.id) { mutableStateOf(false) }
    val editCompletedWorkout = isCompleted && isEditingCompleted
    // editCompletedWorkout is passed with every set, note and feedback save, so the view model
    // receives which of the two editable cases applies.
    val canEditSets = isInProgress || editCompletedWorkout
    var showFinishDialog by rememberSaveable { mutableStateOf(false) }
    var showCancelDialog by rememberSaveable { mutableStateOf(false) }
    var showConflictDialog by rememberSaveable { mutableStateOf(false) }
    // Holds the set whose note dialog is open. Plain remember is used, so it is not kept across
    // configuration changes.
    var noteSet by remember { mutableStateOf<WorkoutSetEntity?>(null) }
    // The copy is decoded only when the stored JSON changes. Malformed JSON yields null, which
    // hides both the conflict banner and the dialog. ConflictJson ignores unknown keys, so extra
    // fields in the server copy do not fail decoding.
    val serverCopy = remember(session.syncConflictServerCopyJson) {
        session.syncConflictServerCopyJson?.let { json ->
            runCatching { ConflictJson.decodeFromString(SyncedWorkoutSessionDto.serializer(), json) }.getOrNull()
        }
    }
    // Exercises are shown by sortOrder, whatever order the workout holds them in.
    val exercises = workout.exercises.sortedBy { it.exercise.sortOrder }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack, content = ComposableSingletons.backArrowText)
                Column {
                    Text(session.programTitleSnapshot, color = ink, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    Text(sessionSubtitle(session), color = muted, fontSize = 13.sp)
                }
            }
        }
        state.errorMessage?.let { message ->
            item { Text(message, color = MaterialTheme.colorScheme.error, fontSize = 14.sp) }
        }
        // The conflict prompt needs both the conflict sync status and a server copy that decoded.
        if (session.syncStatus == WorkoutSessionEntity.SYNC_CONFLICT && serverCopy != null) {
            item {
                Column {
                    Text(
                        "Тренировка изменилась и на сервере. Выберите, какую версию оставить.",
                        color = muted,
                        fontSize = 14.sp,
                    )
                    TextButton(onClick = { showConflictDialog = true }, content = ComposableSingletons.compareVersionsText)
                }
            }
        }
        if (isInProgress) {
            item { RestTimerCard(session = session, viewModel = viewModel) }
        }
        // Keying by exercise id keeps each card's remembered field state with its exercise when
        // the list changes.
        items(exercises, key = { it.exercise.id }) { exercise ->
            ExerciseSetsCard(
                exercise = exercise,
                previous = state.previousPerformance[exercise.exercise.id],
                isInProgress = isInProgress,
                canEditSets = canEditSets,
                onSave = { set -> viewModel.saveSet(set, editCompletedWorkout) },
                onComplete = viewModel::completeSet,
                onAddSet = { viewModel.addSet(exercise.exercise.id) },
                onEditNote = { noteSet = it },
            )
        }
        // onSaveEdits saves rating and feedback as a completed-workout edit, then leaves edit mode
        // at once without waiting for the save.
        item {
            WorkoutActions(
                session = session,
                isEditingCompleted = isEditingCompleted,
                onFinish = { showFinishDialog = true },
                onCancel = { showCancelDialog = true },
                onStartEditing = { isEditingCompleted = true },
                onSaveEdits = { rating, feedback ->
                    viewModel.saveFeedback(rating, feedback, editCompletedWorkout = true)
                    isEditingCompleted = false
                },
                onBack = onBack,
            )
        }
    }

    // Confirming hands the rating and comment to finishWorkout and closes the dialog; the status
    // change comes back through state.
    if (showFinishDialog) {
        FinishWorkoutDialog(
            session = session,
            onConfirm = { rating, feedback ->
                viewModel.finishWorkout(rating, feedback)
                showFinishDialog = false
            },
            onDismiss = { showFinishDialog = false },
        )
    }
    if (showCancelDialog) {
        // Confirm calls cancelWorkout and navigates back immediately, so nothing on this screen
        // waits for the cancellation to finish.
        AlertDialog(
            onDismissRequest = { showCancelDialog = false },
            title = ComposableSingletons.cancelDialogTitle,
            text = ComposableSingletons.cancelDialogMessage,
            confirmButton = {
                TextButton(
                    onClick = {
                        showCancelDialog = false
                        viewModel.cancelWorkout()
                        onBack()
                    },
                    content = ComposableSingletons.cancelDialogConfirmText,
                )
            },
            dismissButton = {
                TextButton(onClick = { showCancelDialog = false }, content = ComposableSingletons.cancelDialogDismissText)
            },
        )
    }
    // The dialog is shown only while a decoded server copy exists. If the copy disappears from
    // state, the dialog goes away even while showConflictDialog is still true.
    if (showConflictDialog && serverCopy != null) {
        WorkoutSyncConflictDialog(
            workout = workout,
            serverCopy = serverCopy,
            onDismiss = { showConflictDialog = false },
            onKeepLocal = {
                viewModel.keepLocalConflictVersion()
                showConflictDialog = false
            },
            onAcceptServer = {
                viewModel.acceptServerConflictVersion(serverCopy)
                showConflictDialog = false
            },
        )
    }
    // Blank or whitespace-only notes are saved as null; any other note is saved trimmed, with the
    // same editCompletedWorkout flag that value edits use.
    noteSet?.let { set ->
        SetNoteDialog(
            set = set,
            onSave = { note ->
                viewModel.saveSet(set.copy(note = note.trim().ifEmpty { null }), editCompletedWorkout)
                noteSet = null
            },
            onDismiss = { noteSet = null },
        )
    }
}

@Composable
private fun ExerciseSetsCard(
    exercise: WorkoutSessionExerciseWithSets,
    previous: PreviousExercisePerformance?,
    isInProgress: Boolean,
    canEditSets: Boolean,
    onSave: (WorkoutSetEntity) -> Unit,
    onComplete: (WorkoutSetEntity, Boolean) -> Unit,
    onAddSet: () -> Unit,
    onEditNote: (WorkoutSetEntity) -> Unit,
) {
    // The header row and every SetRow use this same list, so headers line up with their fields.
    val modes = valueModes(exercise.exercise)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(exercise.exercise.nameSnapshot, color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            Text(targetText(exercise.exercise), color = muted, fontSize = 13.sp)
            previous?.let {
                Text(previousText(it, modes), color = forest, fontSize = 13.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("№", color = muted, fontSize = 12.sp, modifier = Modifier.width(28.dp))
                modes.forEach { mode ->
                    Text(mode.header, color = muted, fontSize = 12.sp, modifier = Modifier.weight(1f))
                }
                Text("✓", color = muted, fontSize = 12.sp)
            }
            // Sets appear in SetNumberComparator order. Completion is tied to isInProgress, while
            // value editing follows canEditSets, so in edit mode of a completed workout values can
            // change but checkboxes stay fixed.
            exercise.sets.sortedWith(SetNumberComparator()).forEach { set ->
                SetRow(
                    set = set,
                    modes = modes,
                    canEdit = canEditSets,
                    canComplete = isInProgress,
                    onSave = onSave,
                    onComplete = onComplete,
                    onEditNote = onEditNote,
                )
            }
            // New sets can be added only to a running workout, not while a completed one is being
            // edited.
            if (isInProgress) {
                TextButton(onClick = onAddSet, content = ComposableSingletons.addSetButtonText)
            }
        }
    }
}

@Composable
private fun SetRow(
    set: WorkoutSetEntity,
    modes: List<SetValueMode>,
    canEdit: Boolean,
    canComplete: Boolean,
    onSave: (WorkoutSetEntity) -> Unit,
    onComplete: (WorkoutSetEntity, Boolean) -> Unit,
    onEditNote: (WorkoutSetEntity) -> Unit,
) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Warm-up sets show a fixed letter in a muted colour instead of their number.
            Text(
                if (set.isWarmup) "Р" else set.setNumber.toString(),
                color = if (set.isWarmup) muted else ink,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.width(24.dp),
            )
            modes.forEach { mode ->
                val stored = mode.format(set)
                // The field keeps its own text, so partial input can stay on screen. For example,
                // "62," is saved as 62.0, whose stored form is "62", yet the field keeps showing
                // "62,".
                var text by remember(set.id, mode) { mutableStateOf(stored) }
                // Values typed here come back as stored ones; any other stored value (the server
                // copy taken in a conflict) replaces the text.
                val typed = remember(set.id, mode) { mutableSetOf(stored) }
                // Worked example: stored is "60" and the user types "6", then "62", so typed
                // becomes {"60", "6", "62"}. The saves come back as stored "6" and then "62". Both
                // are in typed, so neither overwrites the text the user is typing. A value from a
                // kept server copy that was never typed does replace it.
                LaunchedEffect(stored) {
                    if (stored !in typed) text = stored
                    // Once the text shows the stored value, no earlier typed value is awaited back.
                    if (mode.update(set, text)?.let(mode::format) == stored) typed.run { clear(); add(stored) }
                }
                // An empty field parses to a set with that value cleared, so clearing a field
                // saves null.
                OutlinedTextField(
                    value = text,
                    onValueChange = { value ->
                        text = value
                        // Text that is not a number yet stays in the field and is not saved.
                        mode.update(set, value)?.let { typed += mode.format(it); onSave(it) }
                    },
                    enabled = canEdit,
                    singleLine = true,
                    suffix = { Text(mode.unit, fontSize = 12.sp) },
                    keyboardOptions = KeyboardOptions(keyboardType = mode.keyboardType),
                    modifier = Modifier.weight(1f),
                )
            }
            // The checkbox is ticked when the set has a completion time. Toggling passes the new
            // checked state to onComplete, and it is enabled only in a running workout.
            Checkbox(
                checked = set.completedAtEpochMillis != null,
                onCheckedChange = { onComplete(set, it) },
                enabled = canComplete,
                colors = CheckboxDefaults.colors(checkedColor = forest),
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            set.note?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = muted, fontSize = 12.sp, modifier = Modifier.weight(1f))
            }
            // The note button appears only while sets are editable; a saved note still shows
            // read-only.
            if (canEdit) {
                TextButton(onClick = { onEditNote(set) }) {
                    Text(if (set.note.isNullOrBlank()) "Заметка" else "Изменить заметку", color = forest, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * The timer's end time lives in the session, so it survives leaving the screen; the alarm for it
 * is set (or removed) whenever that end time changes.
 */
@Composable
private fun RestTimerCard(session: WorkoutSessionEntity, viewModel: ActiveWorkoutViewModel) {
    val context = LocalContext.current
    val endsAt = session.restTimerEndsAtEpochMillis
    // now drives the countdown display; the effect below updates it once per second while the rest
    // is running.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // These are first reads only; the resume observer below refreshes them.
    var canScheduleExact by remember { mutableStateOf(RestTimerAlarmScheduler.canScheduleExactAlarms(context)) }
    var notificationsEnabled by remember { mutableStateOf(NotificationManagerCompat.from(context).areNotificationsEnabled()) }
    // Saveable, so after the user skips the exact-alarm prompt, pressing start again does not ask
    // again while this state is kept.
    var showExactAlarmDialog by rememberSaveable { mutableStateOf(false) }
    var exactAlarmSkipped by rememberSaveable { mutableStateOf(false) }

    // Permissions can change in the system settings, so they are read again on every return.
    val lifecycleOwner = LocalLifecycleOwner.current
    // DisposableEffect must return a result whose dispose runs when lifecycleOwner changes or the
    // card leaves composition; ObserverDisposable is that result here.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                canScheduleExact = RestTimerAlarmScheduler.canScheduleExactAlarms(context)
                notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverDisposable(lifecycleOwner, observer)
    }
    // Keyed on session and end time, so a new end time restarts the countdown. The one-second loop
    // stops as soon as now reaches endsAt, and it does not run at all when no timer is set, so
    // nothing ticks after the rest is over.
    LaunchedEffect(session.id, endsAt) {
        if (endsAt != null) {
            RestTimerAlarmScheduler.schedule(context, session.id, endsAt)
        } else {
            RestTimerAlarmScheduler.cancel(context, session.id)
        }
        now = System.currentTimeMillis()
        while (endsAt != null && now < endsAt) {
            delay(1_000)
            now = System.currentTimeMillis()
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("Отдых", color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            if (endsAt != null) {
                // Worked example: 90_500 ms before endsAt gives (90_500 + 999) / 1000 = 91
                // seconds, shown as 1:31. At or past endsAt the result is 0 and the end text shows
                // instead.
                val secondsLeft = restSecondsLeft(endsAt, now)
                Text(
                    if (secondsLeft > 0) formatRest(secondsLeft) else "Отдых окончен",
                    color = forest,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Stop and reset make the same call the duration chips make, with the session's
                // current duration.
                TextButton(onClick = { viewModel.selectRestDuration(session.restDurationSeconds) }) {
                    Text(if (secondsLeft > 0) "Остановить" else "Сбросить", color = forest)
                }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The chips show only while no timer is running; the highlighted chip is the
                    // session's restDurationSeconds.
                    RestDurations.forEach { seconds ->
                        FilterChip(
                            selected = seconds == session.restDurationSeconds,
                            onClick = { viewModel.selectRestDuration(seconds) },
                            label = { Text(formatRest(seconds)) },
                        )
                    }
                }
                // The timer starts even without exact-alarm permission. The prompt only follows
                // the start, and only if the user has not skipped it before.
                Button(
                    onClick = {
                        viewModel.startRestTimer(session.restDurationSeconds)
                        if (!canScheduleExact && !exactAlarmSkipped) showExactAlarmDialog = true
                    },
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = forest),
                ) {
                    Text("Начать отдых · ${formatRest(session.restDurationSeconds)}")
                }
            }
            // A link to the app's notification settings appears only when notifications are off,
            // and the check is repeated on every resume.
            if (!notificationsEnabled) {
                TextButton(
                    onClick = { context.startActivity(notificationSettingsIntent(context)) },
                    content = ComposableSingletons.notificationSettingsText,
                )
            }
        }
    }

    // Opening settings closes the dialog without setting exactAlarmSkipped, so the next start asks
    // again if the permission is still missing; skipping stops that.
    if (showExactAlarmDialog) {
        AlertDialog(
            onDismissRequest = { showExactAlarmDialog = false },
            title = ComposableSingletons.exactAlarmTitle,
            text = ComposableSingletons.exactAlarmMessage,
            confirmButton = {
                TextButton(
                    onClick = {
                        showExactAlarmDialog = false
                        context.startActivity(exactAlarmSettingsIntent(context))
                    },
                    content = ComposableSingletons.exactAlarmOpenSettingsText,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showExactAlarmDialog = false
                        exactAlarmSkipped = true
                    },
                    content = ComposableSingletons.exactAlarmSkipText,
                )
            },
        )
    }
}

@Composable
private fun WorkoutActions(
    session: WorkoutSessionEntity,
    isEditingCompleted: Boolean,
    onFinish: () -> Unit,
    onCancel: () -> Unit,
    onStartEditing: () -> Unit,
    onSaveEdits: (Int?, String) -> Unit,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The status picks the actions. In progress shows finish and cancel. Completed shows
        // either the edit form or a summary with edit and back. Anything else shows only back.
        when (session.status) {
            WorkoutSessionEntity.STATUS_IN_PROGRESS -> {
                Button(
                    onClick = onFinish,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = forest),
                    content = ComposableSingletons.finishWorkoutButtonText,
                )
                TextButton(onClick = onCancel, content = ComposableSingletons.cancelWorkoutButtonText)
            }
            WorkoutSessionEntity.STATUS_COMPLETED -> if (isEditingCompleted) {
                // These values are declared inside the editing branch, so they are dropped when
                // editing ends and read afresh from the session the next time editing opens.
                var rating by rememberSaveable(session.id) { mutableStateOf(session.effortRating) }
                var feedback by rememberSaveable(session.id) { mutableStateOf(session.trainerFeedback.orEmpty()) }
                EffortRatingPicker(rating = rating, onRatingChange = { rating = it })
                OutlinedTextField(
                    value = feedback,
                    onValueChange = { feedback = it },
                    label = ComposableSingletons.trainerCommentLabel,
                    modifier = Modifier.fillMaxWidth(),
                )
                Button(
                    onClick = { onSaveEdits(rating, feedback) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = forest),
                    content = ComposableSingletons.doneButtonText,
                )
            } else {
                // The summary shows the rating and the comment only when they are set, and the
                // comment only when it is not blank.
                session.effortRating?.let { Text("Сложность: $it из 10", color = muted, fontSize = 14.sp) }
                session.trainerFeedback?.takeIf { it.isNotBlank() }?.let { Text(it, color = muted, fontSize = 14.sp) }
                TextButton(onClick = onStartEditing, content = ComposableSingletons.editEntryText)
                Button(
                    onClick = onBack,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = forest),
                    content = ComposableSingletons.backToPlanButtonText,
                )
            }
            else -> Button(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = forest),
                content = ComposableSingletons.backToPlanButtonText,
            )
        }
    }
}

@Composable
private fun FinishWorkoutDialog(
    session: WorkoutSessionEntity,
    onConfirm: (Int?, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The dialog starts from any rating or comment already on the session, keyed by session id.
    var rating by rememberSaveable(session.id) { mutableStateOf(session.effortRating) }
    var feedback by rememberSaveable(session.id) { mutableStateOf(session.trainerFeedback.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletons.finishDialogTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                ComposableSingletons.finishDialogMessage()
                EffortRatingPicker(rating = rating, onRatingChange = { rating = it })
                OutlinedTextField(
                    value = feedback,
                    onValueChange = { feedback = it },
                    label = ComposableSingletons.trainerCommentLabel,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(rating, feedback) }, content = ComposableSingletons.finishDialogConfirmText)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletons.finishDialogDismissText)
        },
    )
}

/**
 * Effort from 1 to 10; tapping the chosen value again clears it, as the rating is optional.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EffortRatingPicker(rating: Int?, onRatingChange: (Int?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Сложность тренировки", color = ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            (1..10).forEach { value ->
                FilterChip(
                    selected = rating == value,
                    onClick = { onRatingChange(if (rating == value) null else value) },
                    label = { Text(value.toString()) },
                )
            }
        }
    }
}

@Composable
private fun SetNoteDialog(set: WorkoutSetEntity, onSave: (String) -> Unit, onDismiss: () -> Unit) {
    // Starts from the existing note. Every change is cut to 500 characters, pasted text included.
    var note by rememberSaveable(set.id) { mutableStateOf(set.note.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletons.setNoteDialogTitle,
        text = {
            OutlinedTextField(
                value = note,
                onValueChange = { note = it.take(500) },
                modifier = Modifier.fillMaxWidth(),
            )
        },
        confirmButton = {
            TextButton(onClick = { onSave(note) }, content = ComposableSingletons.setNoteSaveText)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletons.setNoteCancelText)
        },
    )
}

/**
 * The columns a set is logged in follow the exercise's targets: reps (with weight) for strength,
 * time and distance for cardio; an exercise without targets is logged as weight × reps.
 */
internal fun valueModes(exercise: WorkoutSessionExerciseEntity): List<SetValueMode> = buildList {
    // Worked example: repsMin 8 gives weight then reps. durationSeconds 600 with distanceMeters
    // 5000 and no strength targets gives duration then distance. Reps together with a duration
    // gives weight, reps and duration.
    if (exercise.repsMin != null || exercise.targetWeightKg != null) {
        add(SetValueMode.WEIGHT)
        add(SetValueMode.REPETITIONS)
    }
    if (exercise.durationSeconds != null) add(SetValueMode.DURATION)
    if (exercise.distanceMeters != null) add(SetValueMode.DISTANCE)
}.ifEmpty { listOf(SetValueMode.WEIGHT, SetValueMode.REPETITIONS) }

/**
 * A missing value becomes an empty string, so an unset field shows blank. Weight and distance go
 * through formatNumber, while reps and seconds print as plain integers.
 */
private fun SetValueMode.format(set: WorkoutSetEntity): String = when (this) {
    SetValueMode.WEIGHT -> set.weightKg?.let(::formatNumber)
    SetValueMode.REPETITIONS -> set.repetitions?.toString()
    SetValueMode.DURATION -> set.durationSeconds?.toString()
    SetValueMode.DISTANCE -> set.distanceMeters?.let(::formatNumber)
}.orEmpty()

/**
 * The set with [text] written into this column, or null while the text is not a number; an empty
 * field clears the value.
 */
internal fun SetValueMode.update(set: WorkoutSetEntity, text: String): WorkoutSetEntity? {
    // The text is trimmed and its comma turned into a dot: " 62,5 " parses as 62.5. "8.0" in the
    // reps or duration column gives null, because those columns need whole numbers.
    val value = text.trim().replace(',', '.')
    return when (this) {
        SetValueMode.WEIGHT -> if (value.isEmpty()) set.copy(weightKg = null) else value.toDoubleOrNull()?.let { set.copy(weightKg = it) }
        SetValueMode.REPETITIONS -> if (value.isEmpty()) set.copy(repetitions = null) else value.toIntOrNull()?.let { set.copy(repetitions = it) }
        SetValueMode.DURATION -> if (value.isEmpty()) set.copy(durationSeconds = null) else value.toIntOrNull()?.let { set.copy(durationSeconds = it) }
        SetValueMode.DISTANCE -> if (value.isEmpty()) set.copy(distanceMeters = null) else value.toDoubleOrNull()?.let { set.copy(distanceMeters = it) }
    }
}

/**
 * Whole seconds left until [endsAtEpochMillis], rounded up, never below zero.
 */
internal fun restSecondsLeft(endsAtEpochMillis: Long, nowEpochMillis: Long): Int =
    ((endsAtEpochMillis - nowEpochMillis + 999) / 1_000).coerceAtLeast(0).toInt()

/**
 * Minutes plus zero-padded seconds: 90 gives 1:30, 65 gives 1:05, 180 gives 3:00.
 */
private fun formatRest(seconds: Int): String = "%d:%02d".format(seconds / 60, seconds % 60)

/**
 * Whole values lose the fraction, so 60.0 shows as 60. Others keep Double.toString's digits with a
 * comma, so 62.5 shows as 62,5.
 */
private fun formatNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString().replace('.', ',')

private fun sessionSubtitle(session: WorkoutSessionEntity): String {
    // The start time is in the device time zone, shown as the day, the Russian month name and
    // 24-hour time.
    val started = Instant.ofEpochMilli(session.startedAtEpochMillis).atZone(ZoneId.systemDefault()).format(SessionDateFormatter)
    // Any status other than in progress or completed reads as cancelled.
    val status = when (session.status) {
        WorkoutSessionEntity.STATUS_IN_PROGRESS -> "идёт"
        WorkoutSessionEntity.STATUS_COMPLETED -> "завершена"
        else -> "отменена"
    }
    return "$started · версия ${session.programVersionNumber} · $status"
}

/**
 * Worked example: targetSets 3, reps 8 to 12, weight 60.0 and rest 90 give "подходов: 3 · повторы
 * 8–12 · 60 кг · отдых 90 с". A rep range needs both ends, and a duration divisible by 60 shows in
 * minutes: 120 gives "2 мин", while 90 gives "90 с".
 */
private fun targetText(exercise: WorkoutSessionExerciseEntity): String = listOfNotNull(
    "подходов: ${exercise.targetSets}",
    if (exercise.repsMin != null && exercise.repsMax != null) "повторы ${exercise.repsMin}–${exercise.repsMax}" else null,
    exercise.targetWeightKg?.let { "${formatNumber(it)} кг" },
    exercise.durationSeconds?.let { if (it % 60 == 0) "${it / 60} мин" else "$it с" },
    exercise.distanceMeters?.let { "$it м" },
    exercise.restSeconds?.let { "отдых $it с" },
).joinToString(" · ")

private fun previousText(previous: PreviousExercisePerformance, modes: List<SetValueMode>): String {
    // The date is in the device time zone: the day and the Russian month name, without a year.
    val date = Instant.ofEpochMilli(previous.startedAtEpochMillis).atZone(ZoneId.systemDefault()).format(PreviousDateFormatter)
    // Each earlier set becomes its non-empty values in the current columns, each with its unit,
    // joined by ×. A set with none of those values reads as "выполнен". Sets follow
    // SetNumberComparator order, separated by commas.
    val sets = previous.sets.sortedWith(SetNumberComparator()).joinToString(", ") { set ->
        modes.mapNotNull { mode -> mode.format(set).takeIf { it.isNotEmpty() }?.let { "$it ${mode.unit}" } }
            .joinToString(" × ")
            .ifEmpty { "выполнен" }
    }
    return "В прошлый раз, $date: $sets"
}

/**
 * Opens the system page for this package's exact-alarm permission. NEW_TASK lets it start from any
 * Context, including one that is not an activity.
 */
private fun exactAlarmSettingsIntent(context: Context): Intent =
    Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/**
 * Opens this app's notification settings page, naming the package through EXTRA_APP_PACKAGE.
 */
private fun notificationSettingsIntent(context: Context): Intent =
    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/**
 * Rest presets in seconds; through formatRest they show on the chips as 0:30, 1:00, 1:30, 2:00 and
 * 3:00.
 */
private val RestDurations = listOf(30, 60, 90, 120, 180)
private val ConflictJson = Json { ignoreUnknownKeys = true }
/**
 * The locale is fixed to Russian, so month names in both formatters stay Russian whatever the
 * device language.
 */
private val RussianLocale: Locale = Locale.forLanguageTag("ru-RU")
private val SessionDateFormatter = DateTimeFormatter.ofPattern("d MMMM, HH:mm", RussianLocale)
private val PreviousDateFormatter = DateTimeFormatter.ofPattern("d MMMM", RussianLocale)
