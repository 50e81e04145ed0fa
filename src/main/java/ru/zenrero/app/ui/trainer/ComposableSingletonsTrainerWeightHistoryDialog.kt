package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Ink
import ru.zenrero.app.ui.theme.Muted

// Shared button and label contents for the weight history dialogs
internal val retryButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.profile_retry), color = Forest) }

internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_cancel), color = Forest) }

internal val editEntryButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_edit_entry), color = Forest) }

/**
 * Same text as cancelButtonText but in Muted rather than Forest.
 */
internal val mutedCancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_cancel), color = Muted) }

/**
 * No RowScope receiver, so it suits a title slot; bold Ink distinguishes it from
 * editEntryButtonText.
 */
internal val editEntryTitleText: @Composable () -> Unit = { Text(stringResource(R.string.weight_history_edit_entry), color = Ink, fontWeight = FontWeight.Bold) }

/**
 * No color set, so it inherits the surrounding content color.
 */
internal val weightValueLabelText: @Composable () -> Unit = { Text(stringResource(R.string.weight_history_value_label)) }

internal val chooseButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_choose), color = Forest) }

/**
 * Identical content to mutedCancelButtonText.
 */
internal val chooseCancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.weight_history_cancel), color = Muted) }
