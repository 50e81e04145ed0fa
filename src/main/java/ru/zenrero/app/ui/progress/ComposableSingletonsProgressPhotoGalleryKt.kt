/*
 * Holds the progress photo gallery's fixed pieces of UI as composable lambdas kept in internal
 * mutable fields, so callers in this package can pass them to slots without rebuilding them. The
 * card content lays out an icon, a two-line text block and an "Открыть" label in one row. The
 * other fields are single Text labels for close, delete, cancel and retry actions, plus a
 * delete-confirmation title and body. Lambdas typed with a RowScope receiver fit row-content
 * slots, and plain () -> Unit ones fit slots with no receiver.
 */
package ru.zenrero.app.ui.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted

// Shared composable lambdas used by the progress photo gallery.
@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsProgressPhotoGalleryKt {
    // Gallery card content: photo icon, title and subtitle, and an open action.
    internal var lambda2097975063: @Composable (ColumnScope.() -> Unit) = @Composable {
        // The row fills the width with 17dp padding on every side and puts 14dp between the icon,
        // the text column and the action label, all centred vertically.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(17.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PhotoIcon()
            // weight(1f), available because this runs in RowScope, gives the text column the width
            // left after the icon and the action label, so long titles wrap instead of pushing the
            // label out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The title is 17sp SemiBold in ink, and the subtitle below it is 13sp in muted,
                // with 4dp between them.
                Text(
                    text = "Фото прогресса",
                    color = ink,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = "Снимки, которые добавил тренер",
                    color = muted,
                    fontSize = 13.sp,
                )
            }
            // Only styled text sits here, with no click handling.
            Text(
                text = "Открыть",
                color = forest,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    // Close button label.
    internal var lambda1138225634: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "Закрыть",
            color = forest,
        )
    }

    // Close button label.
    internal var lambda1107328608: @Composable (RowScope.() -> Unit) = @Composable {
        // This is identical to the label above but held in its own field, so reassigning one
        // leaves the other unchanged.
        Text(
            text = "Закрыть",
            color = forest,
        )
    }

    // Delete button label.
    internal var lambdaMinus844213424: @Composable (RowScope.() -> Unit) = @Composable {
        // The colour comes from the MaterialTheme colour scheme in scope wherever the lambda is
        // composed, so it follows the active theme.
        Text(
            text = "Удалить",
            color = MaterialTheme.colorScheme.error,
        )
    }

    // Delete confirmation confirm button.
    internal var lambdaMinus158917514: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "Удалить",
            color = MaterialTheme.colorScheme.error,
        )
    }

    // Delete confirmation dismiss button.
    internal var lambda848152244: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "Отмена",
            color = forest,
        )
    }

    // Delete confirmation title.
    internal var lambdaMinus1833233457: @Composable (() -> Unit) = @Composable {
        // No colour or size is given, so Text falls back to the style and content colour of the
        // slot it is placed in.
        Text(text = "Удалить фотографию?")
    }

    // Delete confirmation body.
    internal var lambda817785070: @Composable (() -> Unit) = @Composable {
        Text(text = "Фото прогресса будет удалено без возможности восстановления.")
    }

    // Delete button label.
    internal var lambdaMinus413119212: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "Удалить",
            color = MaterialTheme.colorScheme.error,
        )
    }

    // Retry button label.
    internal var lambda1489304014: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "Повторить",
            color = forest,
        )
    }
}
