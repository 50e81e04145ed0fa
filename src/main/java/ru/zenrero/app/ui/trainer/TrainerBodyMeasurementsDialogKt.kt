/*
 * Holds the label and title content for the trainer body-measurement dialogs as top-level
 * composable lambdas, so call sites can pass them straight into button slots typed RowScope.() ->
 * Unit or into text slots typed () -> Unit. Most take their text from string resources, and
 * several tint it with the theme's forest color.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.forest

/**
 * Semi-bold weight sets the add action apart from the other button labels here, which keep the
 * default weight.
 */
internal val addMeasurementButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.trainer_measurements_add), fontWeight = FontWeight.SemiBold)
}

/**
 * Uses the theme's error color at 12 sp, smaller than the confirm label below, which shows the
 * same text.
 */
internal val deleteButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text("Удалить", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
}

internal val retryButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.weight_history_retry), color = forest)
}

internal val closeButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.common_close), color = forest)
}

/**
 * The plain () -> Unit type fits a title or text slot rather than a button row.
 */
internal val deleteMeasurementQuestion: @Composable () -> Unit = {
    Text("Удалить замер?")
}

internal val deleteConfirmButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text("Удалить", color = MaterialTheme.colorScheme.error)
}

internal val cancelButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.common_cancel), color = forest)
}

internal val valueLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.trainer_measurements_value_label))
}

/**
 * Literal unit text, so it stays the same under every locale.
 */
internal val centimetersUnit: @Composable () -> Unit = {
    Text("см")
}

internal val editorRetryButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.weight_history_retry), color = forest)
}

internal val editorCancelButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.common_cancel), color = forest)
}

internal val chooseLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.weight_history_choose), color = forest)
}

/**
 * No color argument, so it takes the enclosing button's content color instead of forest.
 */
internal val datePickerCancelButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.common_cancel))
}
