/*
 * Holds the fixed, parameterless pieces of the trainer programs screen as composable lambdas
 * stored in fields of one object. Each lambda reads only string and drawable resources and theme
 * colors, so what it draws depends on nothing but resources and theme. The receiver type of each
 * lambda decides where it can be passed: RowScope ones into row-based content slots such as button
 * contents, LazyItemScope ones as lazy list items, the ColumnScope one into a column slot, and
 * plain ones into label, placeholder or icon parameters.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink

/**
 * Object initialization builds every lambda once, so each later read returns the same instance and
 * callers pass an equal value on every recomposition.
 */
internal object `ComposableSingletons$TrainerProgramsScreenKt` {
    /**
     * Button label at 16 sp semibold; the RowScope receiver only fixes where it can be used, since
     * none of the scope's modifiers are applied.
     */
    val createProgramButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.program_create_action),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    /**
     * Empty-state block whose ColumnScope receiver goes unused: the inner Column fills the whole
     * slot, pads 26 dp inside it, then centers its children vertically and horizontally.
     */
    val emptyProgramsContent: @Composable ColumnScope.() -> Unit =
        {
            Column(
                Modifier.fillMaxSize().padding(26.dp),
                Arrangement.Center,
                Alignment.CenterHorizontally
            ) {
                // The 62 dp icon, then spacers of 14 dp and 5 dp set the gaps between icon, title
                // and description.
                CatalogIcon(R.drawable.ic_programs, 62.dp)
                Spacer(Modifier.height(14.dp))
                Text(
                    stringResource(R.string.programs_empty_title),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = ink
                )
                Spacer(Modifier.height(5.dp))
                // lineHeight of 20 sp on 14 sp text gives wrapped description lines extra room.
                Text(
                    stringResource(R.string.programs_empty_description),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    color = Muted
                )
            }
        }
    /**
     * Uses lowercase forest, a different theme member from the Forest passed to the progress
     * indicator below.
     */
    val editorBackButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                stringResource(R.string.program_editor_back),
                color = forest,
                fontWeight = FontWeight.SemiBold
            )
        }
    /**
     * fillMaxWidth with 56 dp vertical padding makes a full-width item at least 112 dp tall, with
     * the spinner centered inside.
     */
    val loadingIndicatorItem: @Composable LazyItemScope.() -> Unit =
        {
            Box(Modifier.fillMaxWidth().padding(vertical = 56.dp), Alignment.Center) {
                CircularProgressIndicator(color = Forest)
            }
        }
    val programNameLabel: @Composable () -> Unit =
        {
            Text(stringResource(R.string.program_name_label))
        }
    val programNameHint: @Composable () -> Unit =
        {
            Text(stringResource(R.string.program_name_hint))
        }
    val selectExercisesHint: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.program_select_exercises_hint),
                color = Muted,
                fontSize = 14.sp
            )
        }
    /**
     * Header title and hint are stacked with a 5 dp gap from spacedBy rather than a Spacer.
     */
    val exerciseCatalogHeader: @Composable LazyItemScope.() -> Unit =
        {
            Column(
                verticalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                Text(
                    stringResource(R.string.exercise_catalog_title),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = ink
                )
                Text(
                    stringResource(R.string.program_catalog_hint),
                    fontSize = 14.sp,
                    color = Muted
                )
            }
        }
    val exerciseSearchHint: @Composable () -> Unit =
        {
            Text(stringResource(R.string.exercise_search_hint))
        }
    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it;
     * it is drawn at 20 dp with the Muted tint.
     */
    val searchLeadingIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Muted
            )
        }
    val exerciseFilterAllLabel: @Composable () -> Unit =
        {
            Text(stringResource(R.string.exercise_filter_all))
        }
    /**
     * Remove action text at 13 sp in forest, smaller than the 16 sp create label.
     */
    val removeExerciseButtonText: @Composable RowScope.() -> Unit =
        {
            Text(
                stringResource(R.string.program_remove_exercise),
                color = forest,
                fontSize = 13.sp
            )
        }
}
