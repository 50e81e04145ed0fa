/*
 * Holds composable lambdas as top-level values, each drawing one Text from a string resource, for
 * dialog buttons and titles. Those with a RowScope receiver only fit slots that supply a RowScope,
 * such as button content, while the others fit any plain composable slot. Text is resolved by
 * stringResource during composition, so it follows the current locale.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink

// Shared button and label contents for the weight history dialogs
internal val retryButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.profile_retry), color = forest) }

/**
 * Same string as mutedCancelButtonText, but drawn in Forest rather than Muted.
 */
internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_cancel), color = Forest) }

internal val editEntryButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_edit_entry), color = forest) }

internal val mutedCancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_cancel), color = Muted) }

/**
 * No RowScope receiver, so it suits a title slot; bold ink distinguishes it from
 * editEntryButtonText.
 */
internal val editEntryTitleText: @Composable () -> Unit = { Text(stringResource(R.string.weight_history_edit_entry), color = ink, fontWeight = FontWeight.Bold) }

/**
 * Passes no color or weight, so the Text keeps its default style.
 */
internal val weightValueLabelText: @Composable () -> Unit = { Text(stringResource(R.string.weight_history_value_label)) }

internal val chooseButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_choose), color = forest) }

internal val chooseCancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_cancel), color = Muted) }
