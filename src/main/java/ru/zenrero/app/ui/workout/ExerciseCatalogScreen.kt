/*
 * Shows the client's searchable exercise catalogue as one lazy list: the header, search field and
 * muscle-group chips come first, followed by a spinner, an empty notice, or the counted exercise
 * cards, chosen from the view model's state. Every edit and chip tap goes straight to a view-model
 * method, which publishes the next state, so the screen keeps no state of its own.
 * MuscleGroupChips and exerciseMeta are internal so that the trainer's program editor reuses the
 * same filter row and the same muscle-group and equipment line.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.zenrero.app.R
import ru.zenrero.app.data.local.ExerciseCatalogEntity
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface

/**
 * The seeded exercise catalogue for a client: search by name, narrow by muscle group.
 */
@Composable
fun ExerciseCatalogScreen(
    viewModel: ExerciseCatalogViewModel,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // list follows state only while the screen is visible.
    val state by viewModel.state.collectAsStateWithLifecycle()
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(stringResource(R.string.exercise_catalog_title), color = ink, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.client_exercise_catalog_subtitle), color = muted, fontSize = 14.sp)
            }
        }
        // The field shows state.query, so typed text appears only after the view model publishes
        // it back in a new state.
        item {
            OutlinedTextField(
                value = state.query,
                onValueChange = viewModel::onQueryChanged,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = { Text(stringResource(R.string.exercise_search_hint)) },
                leadingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_search),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = muted,
                    )
                },
            )
        }
        // The chips receive the current group from state and report taps to onMuscleGroupSelected,
        // where null means no group filter.
        item {
            MuscleGroupChips(
                groups = state.muscleGroups,
                selected = state.selectedMuscleGroup,
                onSelect = viewModel::onMuscleGroupSelected,
            )
        }
        when {
            // Loading is checked first, so an empty exercise list during loading shows the spinner
            // rather than the empty notice.
            state.isLoading -> item { CircularProgressIndicator(color = forest) }
            // The same notice covers an empty catalogue and a query or group that matches nothing,
            // because both reach here only as an empty state.exercises.
            state.exercises.isEmpty() -> item {
                Column(
                    modifier = Modifier.padding(vertical = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    Text(stringResource(R.string.exercise_search_empty_title), color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    Text(stringResource(R.string.exercise_search_empty_description), color = muted, fontSize = 14.sp)
                }
            }
            else -> {
                item {
                    // The count is the size of the list in state, so three matching exercises fill
                    // exercise_catalog_count with 3.
                    Text(stringResource(R.string.exercise_catalog_count, state.exercises.size), color = muted, fontSize = 13.sp)
                }
                // Exercise ids are the row keys, so they must be unique within the list or
                // LazyColumn throws. Keys also let a card keep its identity when filtering removes
                // rows above it.
                items(state.exercises, key = { it.id }) { exercise -> CatalogExerciseCard(exercise) }
            }
        }
    }
}

/**
 * "All" and one chip per muscle group; shared by the client catalogue and the program editor.
 */
@Composable
internal fun MuscleGroupChips(groups: List<String>, selected: String?, onSelect: (String?) -> Unit) {
    // The leading chip stands for no filter: it is selected when selected is null and reports null
    // when tapped. Tapping an already selected group chip reports that group again rather than
    // null, so the filter is cleared only through the leading chip. Group names serve as keys, so
    // groups must not contain duplicates.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            FilterChip(
                selected = selected == null,
                onClick = { onSelect(null) },
                label = `ComposableSingletons$TrainerProgramsScreenKt`.exerciseFilterAllLabel,
            )
        }
        items(groups, key = { it }) { group ->
            FilterChip(
                selected = selected == group,
                onClick = { onSelect(group) },
                label = { Text(group) },
            )
        }
    }
}

@Composable
private fun CatalogExerciseCard(exercise: ExerciseCatalogEntity) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(exercise.name, color = ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(exerciseMeta(exercise), color = muted, fontSize = 13.sp)
            // Blank descriptions, including whitespace-only ones, add no line, so the card shows
            // only the name and the meta line.
            if (exercise.description.isNotBlank()) {
                Text(exercise.description, color = muted, fontSize = 13.sp)
            }
        }
    }
}

/**
 * This is composable because stringResource reads resources from the composition. It fills
 * exercise_catalog_meta with the muscle group first and the equipment second, in that argument
 * order.
 */
@Composable
internal fun exerciseMeta(exercise: ExerciseCatalogEntity): String =
    stringResource(R.string.exercise_catalog_meta, exercise.muscleGroup, exercise.equipment)
