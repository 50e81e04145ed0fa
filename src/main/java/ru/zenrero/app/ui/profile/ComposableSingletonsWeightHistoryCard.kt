/*
 * Holds composable label lambdas for the weight history card, and each one renders a single
 * localized string resource as Text. Most take a RowScope receiver, so they can be passed straight
 * into Row-based content slots such as Material3 button content. The add and save labels use
 * forest with SemiBold, both cancel labels use muted, and the rest use plain forest.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.muted

internal val addLabel: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.weight_history_add),
        color = forest,
        fontWeight = FontWeight.SemiBold
    )
}

internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.weight_history_retry), color = forest)
}

internal val dismissErrorLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.weight_history_dismiss_error), color = forest)
}

internal val keepLocalLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.weight_history_keep_local), color = forest)
}

internal val useServerLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.weight_history_use_server), color = forest)
}

/**
 * Unlike the others it has no RowScope receiver, so it fits a plain composable slot and keeps the
 * default text color.
 */
internal val valueLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.weight_history_value_label))
}

internal val saveLabel: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.weight_history_save),
        color = forest,
        fontWeight = FontWeight.SemiBold,
    )
}

internal val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.weight_history_cancel), color = muted)
}

internal val chooseLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.weight_history_choose), color = forest)
}

/**
 * Shows the same string and muted color as cancelLabel but is a separate value.
 */
internal val cancelOptionLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.weight_history_cancel), color = muted)
}
