/*
 * Supplies the trainer profile screen's retry label as one shared composable lambda with a
 * RowScope receiver, so it is placed as row content.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Forest

@Suppress("ktlint", "detekt", "FunctionName")
public object `ComposableSingletons$TrainerProfileScreenKt` {
    /**
     * Looks the text up in string resources on each composition, so it follows the app's locale,
     * unlike the hard-coded labels.
     */
    internal val retryButtonText: @Composable RowScope.() -> Unit = {
        val stringResource = stringResource(R.string.profile_retry)
        Text(
            text = stringResource,
            color = Forest,
        )
    }
}
