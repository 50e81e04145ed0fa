/*
 * Fixed composable lambdas for account deletion: the delete and cancel labels take a RowScope
 * receiver to fill button content, while the dialog title and password label take none.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object `ComposableSingletons$AccountDeletionSectionKt` {
  /**
   * Reads the error colour from the theme when composed, so the label follows the active colour
   * scheme.
   */
  internal val deleteAccountButtonText: @Composable RowScope.() -> Unit =
      { Text("Удалить аккаунт", color = MaterialTheme.colorScheme.error,
        fontWeight = FontWeight.SemiBold)
      }

  internal val deleteAccountDialogTitle: @Composable () -> Unit =
      { Text("Удалить аккаунт?")
      }

  internal val currentPasswordLabel: @Composable () -> Unit =
      { Text("Текущий пароль")
      }

  internal val cancelButtonText: @Composable
      RowScope.() -> Unit =
      { Text("Отмена")
      }
}
