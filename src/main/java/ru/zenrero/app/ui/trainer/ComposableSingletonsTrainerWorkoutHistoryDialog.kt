/*
 * Provides a fixed, non-localized close label in forest color for RowScope button content.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import ru.zenrero.app.ui.theme.forest

internal val closeButtonText: @Composable RowScope.() -> Unit = { Text("Закрыть", color = forest) }
