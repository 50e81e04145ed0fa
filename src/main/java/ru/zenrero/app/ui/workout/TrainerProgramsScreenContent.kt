/*
 * Switches the trainer's programs screen between a program list and a program editor, based on the
 * isEditorOpen flag in the view model's state. Both views are single lazy lists built from that
 * state. Every click, move, field edit and filter change is forwarded to a view-model method,
 * which publishes a new state that recomposes the view. The editor stacks the title, the ordered
 * selected exercises with their targets and superset links, the save or publish button, and then
 * the filterable catalogue whose rows toggle exercises in and out of the selection. ProgramCard,
 * SelectedExerciseCard and CatalogExerciseRow render single rows; CatalogIcon and DraftField are
 * small shared pieces.
 */
package ru.zenrero.app.ui.workout

// This file is not named TrainerProgramsScreen.kt: the compiler would generate
// ComposableSingletons$TrainerProgramsScreenKt for it, which ComposableSingletonsTrainerProgramsScreen.kt
// already declares.

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.zenrero.app.R
import ru.zenrero.app.data.local.ExerciseCatalogEntity
import ru.zenrero.app.data.local.WorkoutProgramListItem
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.theme.paleSurface

/**
 * The trainer's programs, and the editor that creates one or publishes a new version of one.
 */
@Composable
fun TrainerProgramsScreen(
    viewModel: TrainerProgramsViewModel,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    if (state.isEditorOpen) {
        // BackHandler is composed only while the editor is open, so system back calls closeEditor
        // and returns to the list. While the list is shown no handler is registered here, and back
        // is handled further out.
        BackHandler(onBack = viewModel::closeEditor)
        ProgramEditor(state = state, viewModel = viewModel, modifier = modifier)
    } else {
        ProgramList(state = state, viewModel = viewModel, modifier = modifier)
    }
}

/**
 * Renders a header, a create button and then one of three tails. Program rows are keyed by
 * program.id through a lambda that casts each element to WorkoutProgramListItem, so ids must be
 * distinct for LazyColumn.
 */
@Composable
private fun ProgramList(state: TrainerProgramsUiState, viewModel: TrainerProgramsViewModel, modifier: Modifier) {
    val programs = state.programs
    // Row content is built from the programs list. Each row's click is made from
    // viewModel::editProgram and that row's item and then invoked, and programContent is called
    // once per index inside items below.
    val programContent = ProgramItemContent(programs) { item -> EditProgramClick(viewModel::editProgram, item)() }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(stringResource(R.string.trainer_programs), color = ink, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.trainer_programs_subtitle), color = muted, fontSize = 14.sp)
                // The count is hidden while loading, so it never shows zero for programs that have
                // not arrived yet.
                if (!state.isLoading) {
                    Text(stringResource(R.string.programs_count, programs.size), color = forest, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        item {
            // This button is how the editor is opened here; the editor distinguishes a new program
            // from an existing one only by state.editingProgramId.
            Button(
                onClick = viewModel::openEditor,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = forest),
                content = `ComposableSingletons$TrainerProgramsScreenKt`.createProgramButtonText,
            )
        }
        when {
            // Loading takes priority over emptiness, so the empty-state card appears only after
            // loading has finished with no programs.
            state.isLoading -> item(content = `ComposableSingletons$TrainerProgramsScreenKt`.loadingIndicatorItem)
            programs.isEmpty() -> item {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = paleSurface),
                    content = `ComposableSingletons$TrainerProgramsScreenKt`.emptyProgramsContent,
                )
            }
            else -> items(
                count = programs.size,
                key = ProgramListItemKey({ (it as WorkoutProgramListItem).program.id }, programs),
                contentType = ProgramItemContentTypes(NoProgramContentType, programs),
            ) { index -> programContent(this, index) }
        }
    }
}

/**
 * Builds the editor list from state. Selected rows get the toggle, move, superset and draft-update
 * callbacks, while catalogue rows get only toggleExercise, so both lists add and remove exercises
 * through the same view-model method.
 */
@Composable
private fun ProgramEditor(state: TrainerProgramsUiState, viewModel: TrainerProgramsViewModel, modifier: Modifier) {
    val selected = state.selectedExercises
    val catalog = state.catalog
    val selectedContent = ProgramExerciseItemContent(
        selected,
        state,
        viewModel::toggleExercise,
        viewModel::moveExercise,
        viewModel::toggleSupersetWithPrevious,
        viewModel::updateDraft,
    )
    val catalogContent = ExerciseItemContent(catalog, state, viewModel::toggleExercise)
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            TextButton(
                onClick = viewModel::closeEditor,
                content = `ComposableSingletons$TrainerProgramsScreenKt`.editorBackButtonText,
            )
        }
        item {
            // A null editingProgramId means a new program; any id switches this heading, and the
            // save button below, to the wording for editing and publishing an update.
            Text(
                stringResource(if (state.editingProgramId == null) R.string.program_editor_title else R.string.program_edit_title),
                color = ink,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // While the draft loads, only the back button, heading and spinner are emitted.
        // return@LazyColumn stops the builder, so the title field, the selected list, the save
        // button and the catalogue cannot be used before the draft arrives.
        if (state.isLoadingEditor) {
            item(content = `ComposableSingletons$TrainerProgramsScreenKt`.loadingIndicatorItem)
            return@LazyColumn
        }
        item {
            OutlinedTextField(
                value = state.title,
                onValueChange = viewModel::onTitleChanged,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = `ComposableSingletons$TrainerProgramsScreenKt`.programNameLabel,
                placeholder = `ComposableSingletons$TrainerProgramsScreenKt`.programNameHint,
            )
        }
        item {
            Text(stringResource(R.string.program_selected_exercises), color = ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        if (selected.isEmpty()) {
            item(content = `ComposableSingletons$TrainerProgramsScreenKt`.selectExercisesHint)
        } else {
            // Selected rows are keyed as "selected-" plus the exercise id. The catalogue below is
            // keyed from the same id, so the prefix lets one exercise appear in both lists without
            // two equal keys in one LazyColumn. An exercise must not appear twice in selected, or
            // its keys repeat.
            items(
                count = selected.size,
                key = IndexedItemKey({ _, draft -> "selected-" + (draft as ProgramExerciseDraft).exercise.id }, selected),
                contentType = IndexedNoContentType(selected),
            ) { index -> selectedContent(this, index) }
        }
        // The error line appears only while errorMessage is non-null, and sits between the
        // selected exercises and the save button.
        state.errorMessage?.let { message ->
            item { Text(message, color = MaterialTheme.colorScheme.error, fontSize = 14.sp) }
        }
        item {
            // The button is disabled while isSaving, so a second tap cannot start another save
            // before the current one finishes.
            Button(
                onClick = viewModel::saveProgram,
                enabled = !state.isSaving,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = forest),
            ) {
                Text(
                    stringResource(if (state.editingProgramId == null) R.string.program_save_action else R.string.program_publish_update_action),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        item(content = `ComposableSingletons$TrainerProgramsScreenKt`.exerciseCatalogHeader)
        item {
            OutlinedTextField(
                value = state.query,
                onValueChange = viewModel::onQueryChanged,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                placeholder = `ComposableSingletons$TrainerProgramsScreenKt`.exerciseSearchHint,
                leadingIcon = `ComposableSingletons$TrainerProgramsScreenKt`.searchLeadingIcon,
            )
        }
        item {
            MuscleGroupChips(
                groups = state.muscleGroups,
                selected = state.selectedMuscleGroup,
                onSelect = viewModel::onMuscleGroupSelected,
            )
        }
        // Catalogue rows are keyed by exercise id through a lambda that casts each element to
        // ExerciseCatalogEntity, so ids in catalog must be unique.
        items(
            count = catalog.size,
            key = ExerciseItemKey({ (it as ExerciseCatalogEntity).id }, catalog),
            contentType = ExerciseContentType(NoContentType, catalog),
        ) { index -> catalogContent(this, index) }
    }
}

/**
 * The whole card is clickable and calls onEdit. The summary fills program_card_summary with a
 * version label built from latestVersionNumber and a pluralised exercise count. exerciseCount is
 * passed twice: once to pick the Russian plural form and once as the number, so 21 gives "21
 * упражнение", as ResourcesTest checks.
 */
@Composable
fun ProgramCard(item: WorkoutProgramListItem, onEdit: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onEdit),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            CatalogIcon(R.drawable.ic_programs, 44.dp)
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(item.program.title, color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                Text(
                    stringResource(
                        R.string.program_card_summary,
                        "Версия ${item.latestVersionNumber}",
                        pluralStringResource(R.plurals.program_exercise_count, item.exerciseCount, item.exerciseCount),
                    ),
                    color = muted,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * The icon is centred at half the circle's size, so a 44 dp circle holds a 22 dp icon. It is
 * decorative and has no content description.
 */
@Composable
fun CatalogIcon(iconRes: Int, size: Dp) {
    Box(
        modifier = Modifier
            .size(size)
            .background(paleGreen, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(size / 2),
            tint = forest,
        )
    }
}

/**
 * One chosen exercise with its targets. [onMove] takes the direction the view model moves by:
 * -1 up, 1 down.
 */
@Composable
fun SelectedExerciseCard(
    draft: ProgramExerciseDraft,
    position: Int,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    linkedToPrevious: Boolean,
    onRemove: () -> Unit,
    onMove: (Int) -> Unit,
    onToggleSuperset: () -> Unit,
    onUpdate: ((ProgramExerciseDraft) -> ProgramExerciseDraft) -> Unit,
) {
    // Any exercise with a supersetGroupId is tinted pale green, including the first of a group.
    // The link label below appears only on rows where linkedToPrevious is true.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = if (draft.supersetGroupId != null) paleGreen else paleSurface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (linkedToPrevious) {
                Text("Суперсет с предыдущим упражнением", color = forest, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // position is printed as given, so callers pass it 1-based, and the superset
                    // toggle below relies on that.
                    Text("$position. ${draft.exercise.name}", color = ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    Text(draft.exercise.muscleGroup, color = muted, fontSize = 13.sp)
                }
                TextButton(onClick = onRemove, content = `ComposableSingletons$TrainerProgramsScreenKt`.removeExerciseButtonText)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each field hands onUpdate a function that copies the draft with one field
                // replaced, leaving the view model to apply it to the draft it holds. Values stay
                // as the typed strings, and nothing is parsed here.
                DraftField(stringResource(R.string.program_sets_label), draft.sets, Modifier.weight(1f)) { v -> onUpdate { it.copy(sets = v) } }
                DraftField(stringResource(R.string.program_rest_seconds), draft.restSeconds, Modifier.weight(1f)) { v -> onUpdate { it.copy(restSeconds = v) } }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DraftField(stringResource(R.string.program_reps_from), draft.repsMin, Modifier.weight(1f)) { v -> onUpdate { it.copy(repsMin = v) } }
                DraftField(stringResource(R.string.program_reps_to), draft.repsMax, Modifier.weight(1f)) { v -> onUpdate { it.copy(repsMax = v) } }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DraftField(stringResource(R.string.program_duration_minutes), draft.durationMinutes, Modifier.weight(1f)) { v -> onUpdate { it.copy(durationMinutes = v) } }
                DraftField(stringResource(R.string.program_distance_meters), draft.distanceMeters, Modifier.weight(1f)) { v -> onUpdate { it.copy(distanceMeters = v) } }
            }
            // Only target weight uses the decimal keyboard, so a fractional weight can be typed;
            // the other fields use DraftField's default number keyboard.
            DraftField(
                stringResource(R.string.program_target_weight),
                draft.targetWeightKg,
                Modifier.fillMaxWidth(),
                KeyboardType.Decimal,
            ) { v -> onUpdate { it.copy(targetWeightKg = v) } }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The move buttons send -1 or 1 as the KDoc describes. When disabled they also
                // turn muted, so the first row shows up as unavailable because canMoveUp is false.
                TextButton(onClick = { onMove(-1) }, enabled = canMoveUp) { Text("↑ Выше", color = if (canMoveUp) forest else muted) }
                TextButton(onClick = { onMove(1) }, enabled = canMoveDown) { Text("↓ Ниже", color = if (canMoveDown) forest else muted) }
                // The first exercise has nothing before it to link to, so the superset toggle
                // appears only from position 2, and its wording follows linkedToPrevious.
                if (position > 1) {
                    TextButton(onClick = onToggleSuperset) {
                        Text(if (linkedToPrevious) "Убрать суперсет" else "Суперсет с предыдущим", color = forest)
                    }
                }
            }
        }
    }
}

/**
 * This is a single-line text field. keyboardType defaults to Number and only chooses the on-screen
 * keyboard, because every value is passed to onValueChange as typed.
 */
@Composable
private fun DraftField(
    label: String,
    value: String,
    modifier: Modifier,
    keyboardType: KeyboardType = KeyboardType.Number,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = true,
        label = { Text(label, fontSize = 12.sp) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    )
}

/**
 * The whole card is the toggle, so onClick fires on any tap. isSelected switches both the tint and
 * the add or added label.
 */
@Composable
fun CatalogExerciseRow(exercise: ExerciseCatalogEntity, isSelected: Boolean, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = if (isSelected) paleGreen else paleSurface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(exercise.name, color = ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Text(exerciseMeta(exercise), color = muted, fontSize = 13.sp)
            }
            Text(
                stringResource(if (isSelected) R.string.program_added else R.string.program_add_exercise),
                color = forest,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
