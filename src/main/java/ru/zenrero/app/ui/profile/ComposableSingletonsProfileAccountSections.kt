/*
 * Holds fixed composable lambdas for the profile account UI: an add-avatar camera icon, several
 * button labels and a dialog title. Each lambda is created once and kept in an object field, so
 * callers reuse the same instance across recompositions. Labels with a RowScope receiver can only
 * be invoked inside a row-scoped content slot. The icon and the title take no receiver and fit
 * ordinary composable slots.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Ink
import ru.zenrero.app.ui.theme.Muted

// Shared stateless composable lambdas used by the profile account sections.
@Suppress("ktlint", "detekt", "FunctionName")
public object `ComposableSingletons$ProfileAccountSectionsKt` {
    /**
     * Box wraps its content, so the centering only shows when the parent gives the slot a larger
     * minimum size; the content description gives screen readers a label for the 15 dp camera
     * icon.
     */
    internal val addAvatarIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                painter = painterResource(R.drawable.ic_camera),
                contentDescription = "Добавить аватарку",
                modifier = Modifier.size(15.dp),
                tint = Forest,
            )
        }
    }
    /**
     * Uses the theme error color, unlike the other labels, which marks deletion as destructive; 12
     * sp matches the change-password label.
     */
    internal val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Удалить",
            color = MaterialTheme.colorScheme.error,
            fontSize = 12.sp,
        )
    }
    /**
     * No fontSize is set, so the size comes from the surrounding text style.
     */
    internal val closeButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Закрыть",
            color = Forest,
        )
    }
    internal val changePasswordButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Сменить пароль",
            color = Forest,
            fontSize = 12.sp,
        )
    }
    internal val logoutButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Выйти",
            color = Forest,
        )
    }
    /**
     * Muted sets the cancel action apart from the Forest-colored actions.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Отмена",
            color = Muted,
        )
    }
    /**
     * Bold Ink text with no receiver, so it fits a dialog title slot rather than a row.
     */
    internal val changePasswordDialogTitle: @Composable () -> Unit = {
        Text(
            text = "Смена пароля",
            color = Ink,
            fontWeight = FontWeight.Bold,
        )
    }
}
