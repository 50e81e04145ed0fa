/*
 * Holds shared Compose button labels for an update prompt, each drawing fixed text in the Forest
 * theme color.
 */
package ru.zenrero.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.zenrero.app.ui.theme.Forest

object MainActivitySingletons {
    /**
     * Stored in an object, so every caller reuses these same lambda instances.
     */
    internal val updateButtonLabel: @Composable RowScope.() -> Unit = { Text("Обновить", color = Forest) }
    internal val laterButtonLabel: @Composable RowScope.() -> Unit = { Text("Позже", color = Forest) }
}
