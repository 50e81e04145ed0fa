/*
 * Supplies a retry label for button content, read from string resources so it follows the device
 * locale, and tinted with the forest colour.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.forest

object `ComposableSingletons$BodyMeasurementHistoryKt` {
  internal val retryButtonText: @Composable
      RowScope.() -> Unit =
      { Text(text = stringResource(R.string.weight_history_retry),
        color = forest)
      }
}
