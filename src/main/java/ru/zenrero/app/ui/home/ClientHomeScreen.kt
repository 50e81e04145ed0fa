/*
 * Shows one selected day for a client: a date switcher, a seven-day progress card, the day's
 * workout assignments and sessions, and a nutrition summary. All data comes from
 * ClientHomeViewModel.state, collected with lifecycle awareness. The only call back to the view
 * model is selectDate with a new LocalDate. Every section is wrapped in HomeCard, so all cards
 * share one shape, colour and spacing. Dates and times use Russian-locale formatters defined at
 * the end of the file.
 */
package ru.zenrero.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import ru.zenrero.app.R
import ru.zenrero.app.data.local.WorkoutAssignmentListItem
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.nutrition.NutritionDaySummary
import ru.zenrero.app.data.workout.WorkoutProgressSummary
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface

/**
 * The client's day: its workouts and food, and the progress of the seven days up to it.
 */
@Composable
fun ClientHomeScreen(
    viewModel: ClientHomeViewModel,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the started state, so
    // no updates are handled in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val date = state.selectedDate
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(stringResource(R.string.home_title), color = ink, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Steps one day at a time. For example, from 10 March the left arrow selects 9
                // March and the right arrow selects 11 March, with no limit in either direction
                // here.
                TextButton(onClick = { viewModel.selectDate(date.minusDays(1)) }) {
                    Text("‹", color = forest, fontSize = 25.sp)
                }
                Text(
                    date.format(DayFormatter),
                    modifier = Modifier.weight(1f),
                    color = ink,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
                TextButton(onClick = { viewModel.selectDate(date.plusDays(1)) }) {
                    Text("›", color = forest, fontSize = 25.sp)
                }
            }
            // LocalDate.now() uses the device's default zone and is read on every composition, so
            // the "Сегодня" button appears whenever the selected day differs from the device's
            // current date.
            if (date != LocalDate.now()) {
                TextButton(onClick = { viewModel.selectDate(LocalDate.now()) }) {
                    Text("Сегодня", color = forest)
                }
            }
        }
        item { WeeklyProgressCard(state.weeklyProgress, state.weeklyAssignmentCount) }
        item { Text("Тренировки", color = ink, fontSize = 19.sp, fontWeight = FontWeight.SemiBold) }
        // The placeholder appears only when both lists are empty; if either list has items, the
        // lists below render instead.
        if (state.assignments.isEmpty() && state.sessions.isEmpty()) {
            item { Text("На этот день тренировок нет.", color = muted, fontSize = 14.sp) }
        }
        // Keys are prefixed so that an assignment and a session with the same id cannot clash,
        // since keys in one LazyColumn must be unique.
        items(state.assignments, key = { "assignment-" + it.assignment.id }) { DayAssignmentCard(it) }
        items(state.sessions, key = { "session-" + it.id }) { DaySessionCard(it) }
        item { Text("Питание", color = ink, fontSize = 19.sp, fontWeight = FontWeight.SemiBold) }
        item { NutritionCard(state.nutrition) }
    }
}

@Composable
private fun WeeklyProgressCard(progress: WorkoutProgressSummary, weeklyAssignmentCount: Int) {
    HomeCard {
        Text("За 7 дней", color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text("Тренировок завершено: ${progress.completedWorkouts}", color = forest, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Text("Дней с тренировками: ${progress.activeDays}", color = muted, fontSize = 14.sp)
        // inWholeMinutes truncates, so 90 seconds shows as 1 min and anything under a minute shows
        // as 0 min.
        Text("Время тренировок: ${progress.totalDuration.inWholeMinutes} мин", color = muted, fontSize = 14.sp)
        Text("Запланировано на неделю: $weeklyAssignmentCount", color = muted, fontSize = 14.sp)
    }
}

@Composable
private fun DayAssignmentCard(item: WorkoutAssignmentListItem) {
    HomeCard {
        Text(item.programTitle, color = ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // Only the exact status "CANCELLED" shows the cancelled text; any other status is shown as
        // assigned, with its exercise count.
        Text(
            if (item.assignment.status == "CANCELLED") "Отменена тренером" else "Назначена · упражнений: ${item.exerciseCount}",
            color = muted,
            fontSize = 13.sp,
        )
    }
}

@Composable
private fun DaySessionCard(session: WorkoutSessionEntity) {
    HomeCard {
        Text(session.programTitleSnapshot, color = ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // The start time is shown in the device's current zone. For example, a start at 09:30 UTC
        // appears as 12:30 in a UTC+3 zone.
        val started = Instant.ofEpochMilli(session.startedAtEpochMillis).atZone(ZoneId.systemDefault()).format(TimeFormatter)
        // Every status other than completed or in progress, including unknown values, is shown as
        // cancelled.
        val status = when (session.status) {
            WorkoutSessionEntity.STATUS_COMPLETED -> "завершена"
            WorkoutSessionEntity.STATUS_IN_PROGRESS -> "идёт"
            else -> "отменена"
        }
        Text("Начата в $started · $status", color = forest, fontSize = 13.sp)
    }
}

@Composable
private fun NutritionCard(summary: NutritionDaySummary) {
    HomeCard {
        // roundToInt rounds to the nearest whole number, so 1234.6 kcal shows as 1235.
        Text("${summary.calories.roundToInt()} ккал", color = ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(
            "Б ${summary.proteinGrams.roundToInt()} г · Ж ${summary.fatGrams.roundToInt()} г · У ${summary.carbohydratesGrams.roundToInt()} г",
            color = muted,
            fontSize = 14.sp,
        )
        Text(
            if (summary.entryCount == 0) "Записей в дневнике нет" else "Записей в дневнике: ${summary.entryCount}",
            color = muted,
            fontSize = 13.sp,
        )
    }
}

@Composable
private fun HomeCard(content: @Composable () -> Unit) {
    // Every card fills the width and lays its content out in a padded column with 4 dp gaps, so
    // callers only pass the Text lines.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) { content() }
    }
}

/**
 * DayFormatter's "EEEE, d MMMM" gives the full weekday and month names in Russian. The formatters
 * are created once and shared, since DateTimeFormatter is immutable and thread-safe.
 */
private val RussianLocale: Locale = Locale.forLanguageTag("ru-RU")
private val DayFormatter = DateTimeFormatter.ofPattern("EEEE, d MMMM", RussianLocale)
private val TimeFormatter = DateTimeFormatter.ofPattern("HH:mm", RussianLocale)
