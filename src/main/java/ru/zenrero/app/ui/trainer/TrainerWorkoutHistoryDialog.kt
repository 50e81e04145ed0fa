/*
 * Shows a trainer a dialog with one client's synced workout sessions, newest first, and asks the
 * caller to reload them every ten seconds while the dialog stays composed. The dialog shows one of
 * four bodies, chosen from the loading flag, the error message and whether the list is empty. Each
 * session becomes a card that counts completed sets per exercise and turns each set's measures
 * into one short line. Numbers go through formatSet and formatReportNumber. Times use the shared
 * Russian-locale formatter in the device's time zone.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.data.remote.WorkoutSetDto
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Ink
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.PaleSurface
import ru.zenrero.app.ui.theme.ink

@Composable
fun TrainerWorkoutHistoryDialog(
    clientName: String,
    sessions: List<SyncedWorkoutSessionDto>,
    isLoading: Boolean,
    errorMessage: String?,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit
) {
    // The loop restarts whenever clientName or the onRefresh instance changes, and it is cancelled
    // when the dialog leaves composition. A caller that passes a fresh lambda on every
    // recomposition therefore restarts the ten-second wait each time.
    LaunchedEffect(clientName, onRefresh) {
        while (true) {
            // The wait comes before the call, so the first reload happens ten seconds after
            // opening, not at once.
            delay(10_000)
            onRefresh()
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss, content = closeButtonText)
        },
        title = {
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text("История тренировок", color = ink, fontWeight = FontWeight.Bold)
                Text(clientName, color = Muted, fontSize = 14.sp, fontWeight = FontWeight.Normal)
            }
        },
        text = {
            when {
                // The spinner and the full-size error only replace an empty list. Once sessions
                // exist, a reload keeps them on screen, and any error is added below them as a
                // last item instead.
                isLoading && sessions.isEmpty() -> CircularProgressIndicator(color = Forest)
                errorMessage != null && sessions.isEmpty() -> Text(errorMessage, color = MaterialTheme.colorScheme.error)
                sessions.isEmpty() -> Text("Клиент ещё не завершал назначенные тренировки.", color = Muted)
                else -> LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 560.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Sessions with no completion time sort by their start time; for example, one
                    // started at 1000 with no completion ranks above one completed at 900. The
                    // session id keys each row, and LazyColumn throws if two rows share a key.
                    items(sessions.sortedByDescending { it.session.completedAtEpochMillis ?: it.session.startedAtEpochMillis }, key = { it.session.id }) { sessionDto ->
                        WorkoutReportCard(sessionDto)
                    }
                    if (errorMessage != null) {
                        item { Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
                    }
                }
            }
        }
    )
}

@Composable
private fun WorkoutReportCard(dto: SyncedWorkoutSessionDto) {
    val session = dto.session
    // The card shows the same time the list sorts by, so the order and the displayed dates agree.
    val completedAt = Instant.ofEpochMilli(session.completedAtEpochMillis ?: session.startedAtEpochMillis)
        .atZone(ZoneId.systemDefault())
        .format(WorkoutHistoryDateFormatter)
    // Exercises with at least one completed set
    val completedExercises = session.exercises.count { exercise -> exercise.sets.any { it.completedAtEpochMillis != null } }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = PaleSurface)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(completedAt, color = Ink, fontWeight = FontWeight.SemiBold)
            // Any status other than these two, including an unexpected value, is shown as
            // cancelled.
            val status = when (session.status) {
                "COMPLETED" -> "Завершена · упражнений: $completedExercises из ${session.exercises.size}"
                "IN_PROGRESS" -> "В процессе"
                else -> "Отменена"
            }
            Text(status, color = Muted, fontSize = 13.sp)
            session.effortRating?.let {
                Text("Сложность: $it из 10", color = Forest, fontWeight = FontWeight.Medium)
            }
            // A null or blank text shows no block at all.
            session.trainerFeedback?.takeIf { it.isNotBlank() }?.let { note ->
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text("Записка клиента", color = Ink, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                    Text(note, color = Muted, fontSize = 14.sp, lineHeight = 20.sp)
                }
            }
            session.exercises.forEach { exercise ->
                val done = exercise.sets.filter { it.completedAtEpochMillis != null }
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(exercise.nameSnapshot, color = Ink, fontWeight = FontWeight.Medium, fontSize = 14.sp)
                    // Two of three sets done gives "Подходы: 2 из 3 · 20 кг × 10 повт., …". With
                    // none done, takeIf yields null and orEmpty drops the suffix.
                    Text(
                        "Подходы: ${done.size} из ${exercise.sets.size}${done.takeIf { it.isNotEmpty() }?.joinToString(prefix = " · ", separator = ", ") { it.formatSet() }.orEmpty()}",
                        color = Muted,
                        fontSize = 12.sp,
                        lineHeight = 17.sp
                    )
                }
            }
        }
    }
}

/**
 * Joins only the measures that are present, in the order weight, repetitions, duration, distance.
 * A set with none of them gives an empty string, which ifBlank turns into "выполнен". Durations:
 * 45 gives "45 сек", 90 gives "1 мин 30 сек", 120 gives "2 мин".
 */
private fun WorkoutSetDto.formatSet(): String =
    listOfNotNull(
        weightKg?.let { "${formatReportNumber(it)} кг" },
        repetitions?.let { "$it повт." },
        durationSeconds?.let { if (it < 60) "$it сек" else if (it % 60 > 0) "${it / 60} мин ${it % 60} сек" else "${it / 60} мин" },
        distanceMeters?.let { "${formatReportNumber(it)} м" }
    ).joinToString(" × ").ifBlank { "выполнен" }

/**
 * Whole values drop the fraction, so 20.0 gives "20". Other values round to one decimal with a
 * dot, because of Locale.US, so 7.46 gives "7.5".
 */
private fun formatReportNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else "%.1f".format(Locale.US, value)

/**
 * Uses the full Russian month name and a 24-hour clock.
 */
private val WorkoutHistoryDateFormatter = DateTimeFormatter.ofPattern(
    "d MMMM yyyy, HH:mm",
    Locale.forLanguageTag("ru-RU")
)
