/*
 * Shows a dialog for resolving a sync conflict on one workout by comparing this phone's copy with
 * the server's copy. WorkoutSyncConflictDialog reduces each copy to the same summary: status,
 * working-set counts per exercise, completed working sets, effort rating and trainer feedback. It
 * passes that summary to ConflictVersionCard for display, and statusLabel turns the raw status
 * string into display text. The dialog makes no decision itself; dismissal and both choices go to
 * the caller's callbacks, and the prompt says the choice covers the whole workout.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.data.local.WorkoutSessionWithExercises
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.theme.paleSurface

/**
 * Passing a null revision for the local card is what gives it the highlighted background in
 * ConflictVersionCard; the server card always passes its revision.
 */
@Composable
fun WorkoutSyncConflictDialog(
    workout: WorkoutSessionWithExercises,
    serverCopy: SyncedWorkoutSessionDto,
    onDismiss: () -> Unit,
    onKeepLocal: () -> Unit,
    onAcceptServer: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {},
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = "Сравни версии и выбери, какие данные сохранить. Это действие применится ко всей тренировке.",
                    color = muted,
                    fontSize = 14.sp,
                )

                ConflictVersionCard(
                    title = "На этом телефоне",
                    revision = null,
                    status = workout.session.status,
                    exercises = workout.exercises.map { exercise ->
                        exercise.exercise.nameSnapshot to exercise.sets.count { !it.isWarmup }
                    },
                    completedSets = workout.exercises.sumOf { exercise ->
                        exercise.sets.count { !it.isWarmup && it.completedAtEpochMillis != null }
                    },
                    rating = workout.session.effortRating,
                    feedback = workout.session.trainerFeedback,
                )

                ConflictVersionCard(
                    title = "На сервере · ревизия ${serverCopy.revision}",
                    revision = serverCopy.revision,
                    status = serverCopy.session.status,
                    exercises = serverCopy.session.exercises.sortedBy { it.sortOrder }.map { exercise ->
                        exercise.nameSnapshot to exercise.sets.count { !it.isWarmup }
                    },
                    completedSets = serverCopy.session.exercises.sumOf { exercise ->
                        exercise.sets.count { !it.isWarmup && it.completedAtEpochMillis != null }
                    },
                    rating = serverCopy.session.effortRating,
                    feedback = serverCopy.session.trainerFeedback,
                )
            }
        },
        confirmButton = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Taking the server copy is the filled primary button; keeping the local copy is
                // the outlined button below it.
                Button(
                    onClick = onAcceptServer,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = forest),
                ) {
                    Text("Перенести с сервера")
                }
                // Keeping the local copy is labelled as saving this phone's data to the server.
                OutlinedButton(
                    onClick = onKeepLocal,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                ) {
                    Text("Сохранить на сервере")
                }
            }
        },
    )
}

@Composable
private fun ConflictVersionCard(
    title: String,
    revision: Int?,
    status: String,
    exercises: List<Pair<String, Int>>,
    completedSets: Int,
    rating: Int?,
    feedback: String?,
) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (revision == null) paleGreen else paleSurface,
        ),
        border = BorderStroke(1.dp, border),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            Text(title, color = ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(
                "${statusLabel(status)} · ${exercises.size} упр. · ${exercises.sumOf { it.second }} подходов · выполнено $completedSets",
                color = muted,
                fontSize = 13.sp,
            )
            // Only the first three exercises are listed by name; with 5 exercises, the block below
            // adds a line for the remaining 2.
            exercises.take(3).forEach { (name, setCount) ->
                Text(
                    "$name · $setCount подх.",
                    color = ink,
                    fontSize = 13.sp,
                )
            }
            if (exercises.size > 3) {
                Text(
                    "И ещё ${exercises.size - 3} упражн.",
                    color = muted,
                    fontSize = 13.sp,
                )
            }
            if (rating != null) {
                Text("Сложность: $rating из 10", color = muted, fontSize = 13.sp)
            }
            // Null or blank feedback shows nothing, and longer text is cut to 120 characters plus
            // an ellipsis, so 130 characters show the first 120 followed by the ellipsis.
            feedback?.takeIf { it.isNotBlank() }?.let { value ->
                Text(
                    "Отзыв: ${value.take(120)}${if (value.length > 120) "…" else ""}",
                    color = muted,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * Maps the three known status strings to display text; any other value, including the same word in
 * a different case, falls back to the unknown-status label.
 */
private fun statusLabel(status: String): String = when (status) {
    "COMPLETED" -> "завершена"
    "IN_PROGRESS" -> "в процессе"
    "CANCELLED" -> "отменена"
    else -> "статус неизвестен"
}
