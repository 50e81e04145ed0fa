/*
 * Shows one of three views from the collected view model state: the active workout when a session
 * id is set, the exercise catalogue when the saved flag is on, and otherwise a lazy list of
 * assigned plans followed by workout history. The list's item lambdas get the view model's
 * startWorkout and openWorkout callbacks. They draw rows through AssignmentCard and
 * WorkoutHistoryCard, which run the private card composables in the calling composer. While a
 * workout is open, UpdatedPlanDialog uses updatedAssignmentFor over the same state to offer a
 * newer plan. Dates are shown with Russian-locale formatters.
 */
package ru.zenrero.app.ui.workout

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.zenrero.app.R
import ru.zenrero.app.data.local.WorkoutAssignmentListItem
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.data.workout.WorkoutSessionRepository
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface

/**
 * Assigned plans and workout history; an open session replaces the list with the active workout,
 * and the catalogue button opens the exercise catalogue.
 */
@Composable
fun ClientWorkoutsScreen(
    viewModel: ClientWorkoutsViewModel,
    workoutSessionRepository: WorkoutSessionRepository,
    exerciseCatalogRepository: ExerciseCatalogRepository,
    clientAccountId: String,
    modifier: Modifier = Modifier,
) {
    // Collects only while the lifecycle is at least STARTED, so the screen stops reading updates
    // when it is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Saveable, so an open catalogue survives configuration changes. It is checked after the
    // active-session branch, so an open session wins even while this flag is true.
    var isCatalogOpen by rememberSaveable { mutableStateOf(false) }
    val activeSessionId = state.activeSessionId

    if (activeSessionId != null) {
        // The key carries the session id, so each session gets its own view model in the store.
        // Session "a" then session "b" map to "active-workout-a" and "active-workout-b". A fixed
        // key would hand back the first instance, still bound to the old id.
        val workoutViewModel: ActiveWorkoutViewModel = viewModel(key = "active-workout-$activeSessionId") {
            ActiveWorkoutViewModel(workoutSessionRepository, activeSessionId, clientAccountId)
        }
        // System back and the screen's own back both go through closeWorkout, which leaves the
        // workout instead of leaving this screen.
        BackHandler(onBack = viewModel::closeWorkout)
        ActiveWorkoutScreen(viewModel = workoutViewModel, onBack = viewModel::closeWorkout, modifier = modifier)
        // The dialog is composed only in this branch; the return below keeps the list from
        // composing alongside the workout.
        UpdatedPlanDialog(state = state, onSwitch = viewModel::switchToUpdatedAssignment)
        return
    }

    if (isCatalogOpen) {
        // Has no key, so reopening the catalogue reuses the same view model and its state from
        // this store owner.
        val catalogViewModel: ExerciseCatalogViewModel = viewModel { ExerciseCatalogViewModel(exerciseCatalogRepository) }
        // Registered only while the catalogue is composed, so back closes it here and otherwise
        // falls through to outer handlers.
        BackHandler { isCatalogOpen = false }
        Column(modifier.fillMaxSize()) {
            TextButton(
                onClick = { isCatalogOpen = false },
                modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                content = ComposableSingletonsClientWorkoutsScreenKt.backToAssignedWorkoutsText,
            )
            ExerciseCatalogScreen(viewModel = catalogViewModel)
        }
        return
    }

    val assignments = state.assignments
    val history = state.workoutHistory
    // Both row renderers are built once per recomposition, outside the LazyColumn, and the items
    // blocks below capture them.
    val assignmentContent = AssignmentItemContent(assignments, state, viewModel::startWorkout)
    val sessionContent = SessionItemContent(history, viewModel::openWorkout)
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(stringResource(R.string.workouts), color = ink, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        }
        item {
            OutlinedButton(
                onClick = { isCatalogOpen = true },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsClientWorkoutsScreenKt.exerciseCatalogButtonContent,
            )
        }
        // The thin bar appears above the content, so a refresh can run while cached assignments
        // stay visible.
        if (state.isRefreshing) {
            item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = forest) }
        }
        val message = state.errorMessage
        when {
            // Branch order matters. Loading with no cached assignments shows only the spinner,
            // even if a full-screen error is also set. Loading with cached assignments falls
            // through to the list.
            state.isLoading && assignments.isEmpty() -> item {
                CircularProgressIndicator(color = forest)
            }
            // A full-screen error has nothing cached to show, so it takes the place of the list.
            message != null && state.isErrorFullScreen -> item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(message, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
                    TextButton(onClick = viewModel::refresh) {
                        Text("Повторить", color = forest, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            else -> {
                // An error that is not full-screen appears as a muted note above whatever
                // assignments are cached.
                if (message != null) {
                    item { Text(message, color = muted, fontSize = 13.sp) }
                }
                if (assignments.isEmpty()) {
                    item(content = ComposableSingletonsClientWorkoutsScreenKt.emptyAssignedPlansItem)
                } else {
                    // Items are keyed by assignment id, so row state follows the assignment when
                    // the list reorders. LazyColumn rejects duplicate keys, so ids must be unique
                    // in the list.
                    items(
                        count = assignments.size,
                        key = AssignmentKeyAt({ (it as WorkoutAssignmentListItem).assignment.id }, assignments),
                        contentType = AssignmentContentTypeAt(AssignmentNullContentType, assignments),
                    ) { index -> assignmentContent(this, index, currentComposer, 0) }
                }
            }
        }
        // The history section is always added, whatever the loading or error state of the
        // assignments above it.
        item(content = ComposableSingletonsClientWorkoutsScreenKt.workoutHistoryHeader)
        if (history.isEmpty()) {
            item(content = ComposableSingletonsClientWorkoutsScreenKt.emptyWorkoutHistoryText)
        } else {
            items(
                count = history.size,
                key = SessionKeyAt({ (it as WorkoutSessionEntity).id }, history),
                contentType = SessionContentTypeAt(SessionNullContentType, history),
            ) { index -> sessionContent(this, index, currentComposer, 0) }
        }
    }
}

/**
 * While a workout is open, a newer assignment from the same trainer for the same day (see
 * [updatedAssignmentFor]) offers to switch to it; "Продолжить текущий" hides the offer for that
 * assignment.
 */
@Composable
private fun UpdatedPlanDialog(state: ClientWorkoutsUiState, onSwitch: (String) -> Unit) {
    // Keyed by activeSessionId, so opening a different session clears a previous dismissal. Within
    // one session, the dismissal survives configuration changes.
    var dismissedAssignmentId by rememberSaveable(state.activeSessionId) { mutableStateOf<String?>(null) }
    val updated = updatedAssignmentFor(state) ?: return
    // The dismissal matches one assignment id only. A newer replacement with another id brings the
    // dialog back.
    if (updated.assignment.id == dismissedAssignmentId) return
    AlertDialog(
        onDismissRequest = { dismissedAssignmentId = updated.assignment.id },
        title = ComposableSingletonsClientWorkoutsScreenKt.updatedPlanDialogTitle,
        text = {
            Text("«${updated.programTitle}», версия ${updated.versionNumber}. Текущая тренировка будет отменена, а новая начнётся по обновлённому плану.")
        },
        confirmButton = {
            TextButton(
                onClick = { onSwitch(updated.assignment.id) },
                enabled = !state.isSwitchingPlan,
            ) { Text("Перейти к новому плану", color = forest, fontWeight = FontWeight.SemiBold) }
        },
        dismissButton = {
            TextButton(
                onClick = { dismissedAssignmentId = updated.assignment.id },
                content = ComposableSingletonsClientWorkoutsScreenKt.continueCurrentWorkoutText,
            )
        },
    )
}

/**
 * The assignment that replaces the open workout's one, by the rule the session DAO checks when it
 * switches: same trainer and scheduled date, another id, created after the workout started, not
 * cancelled. Null when no workout is in progress or nothing replaces it.
 */
internal fun updatedAssignmentFor(state: ClientWorkoutsUiState): WorkoutAssignmentListItem? {
    // The open session is looked up in workoutHistory. If it is missing there, or not in progress,
    // no replacement is offered.
    val session = state.workoutHistory.firstOrNull { it.id == state.activeSessionId } ?: return null
    if (session.status != WorkoutSessionEntity.STATUS_IN_PROGRESS) return null
    // The session's own assignment must still be in the list. Its scheduledDate is the day the
    // candidates must match.
    val current = state.assignments.firstOrNull { it.assignment.id == session.assignmentId }?.assignment ?: return null
    return state.assignments
        .filter { item ->
            val candidate = item.assignment
            candidate.id != current.id &&
                candidate.trainerAccountId == session.trainerAccountId &&
                candidate.scheduledDate == current.scheduledDate &&
                candidate.createdAtEpochMillis > session.startedAtEpochMillis &&
                candidate.status != "CANCELLED"
        }
        .maxByOrNull { it.assignment.createdAtEpochMillis }
}

/**
 * [AssignmentItemContent] is an item lambda in compiled form: it passes its composer on, and the
 * card's content runs in it.
 */
fun AssignmentCard(
    item: WorkoutAssignmentListItem,
    active: Boolean,
    onStart: () -> Unit,
    composer: Composer,
    changed: Int,
) = composeIn(composer, changed) { AssignmentCardContent(item, active, onStart) }

/**
 * Called by [SessionItemContent], which passes its composer like [AssignmentCard].
 */
fun WorkoutHistoryCard(
    session: WorkoutSessionEntity,
    onOpen: () -> Unit,
    composer: Composer,
    changed: Int,
) = composeIn(composer, changed) { WorkoutHistoryCardContent(session, onOpen) }

/**
 * A composable lambda compiles to a function of (Composer, Int); this runs one with the composer
 * of the compiled item that calls it.
 */
@Suppress("UNCHECKED_CAST")
private fun composeIn(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, changed)
}

/**
 * Uses the same shape and colour as the assignment cards; its body comes from a shared content
 * lambda.
 */
@Composable
fun EmptyAssignedPlans(modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
        content = ComposableSingletonsClientWorkoutsScreenKt.emptyAssignedPlansCardContent,
    )
}

/**
 * The active flag changes only the button label. Cancelled assignments get a notice instead of the
 * button, so they cannot be started from this card.
 */
@Composable
private fun AssignmentCardContent(item: WorkoutAssignmentListItem, active: Boolean, onStart: () -> Unit) {
    val assignment = item.assignment
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(item.programTitle, color = ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            Text(
                "${formatScheduledDate(assignment.scheduledDate)} · версия ${item.versionNumber} · упражнений: ${item.exerciseCount}",
                color = muted,
                fontSize = 13.sp,
            )
            // A null or blank names string adds no row. Longer lists are cut to two lines with an
            // ellipsis.
            item.exerciseNames?.takeIf { it.isNotBlank() }?.let { names ->
                Text(names, color = muted, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // Uses the same literal status string that updatedAssignmentFor uses to exclude
            // cancelled candidates.
            if (assignment.status == "CANCELLED") {
                Text("Тренер отменил эту тренировку", color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
            } else {
                Button(
                    onClick = onStart,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = forest),
                ) {
                    Text(
                        if (active) "Продолжить тренировку" else stringResource(R.string.start_workout),
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

@Composable
private fun WorkoutHistoryCardContent(session: WorkoutSessionEntity, onOpen: () -> Unit) {
    // The whole card is the tap target for opening the session, so no separate button is needed.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(session.programTitleSnapshot, color = ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // Uses completion time when it is set and start time otherwise. An in-progress session
            // with a null completedAt shows when it began. The time is converted in the device's
            // default zone.
            Text(
                Instant.ofEpochMilli(session.completedAtEpochMillis ?: session.startedAtEpochMillis)
                    .atZone(ZoneId.systemDefault())
                    .format(HistoryDateFormatter),
                color = muted,
                fontSize = 13.sp,
            )
            // Any status other than completed or in progress, including unknown values, is
            // labelled as cancelled.
            val status = when (session.status) {
                WorkoutSessionEntity.STATUS_COMPLETED -> "Завершена"
                WorkoutSessionEntity.STATUS_IN_PROGRESS -> "В процессе"
                else -> "Отменена"
            }
            // Any sync status not listed here, such as a synced one, adds no suffix, so the status
            // text stands alone.
            val sync = when (session.syncStatus) {
                WorkoutSessionEntity.SYNC_PENDING -> " · ждёт отправки"
                WorkoutSessionEntity.SYNC_CONFLICT -> " · версии различаются"
                WorkoutSessionEntity.SYNC_ERROR -> " · не отправлена"
                else -> ""
            }
            Text(status + sync, color = forest, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            // The effort line appears only when a rating exists; the text presents it on a scale
            // of ten.
            session.effortRating?.let { Text("Сложность: $it из 10", color = muted, fontSize = 13.sp) }
        }
    }
}

/**
 * LocalDate.parse expects an ISO year-month-day string and gives the day number with the full
 * month name. Any value that fails to parse is shown unchanged instead of throwing.
 */
private fun formatScheduledDate(value: String): String =
    runCatching { LocalDate.parse(value).format(ScheduledDateFormatter) }.getOrDefault(value)

/**
 * One fixed locale serves both formatters, so month names stay Russian whatever the device
 * language is.
 */
private val RussianLocale: Locale = Locale.forLanguageTag("ru-RU")
private val ScheduledDateFormatter = DateTimeFormatter.ofPattern("d MMMM", RussianLocale)
/**
 * HH is the 24-hour clock, so history times carry no AM/PM marker.
 */
private val HistoryDateFormatter = DateTimeFormatter.ofPattern("d MMMM yyyy, HH:mm", RussianLocale)
