/*
 * Holds ready-made composable lambdas as values of one object, so each lambda is created once and
 * every reference reuses that same instance. The empty lambdas render nothing when placed in a
 * slot. The retry and edit-parameters labels are Text calls in the forest color that run inside a
 * Row scope. The retry label reads a string resource, while the edit-parameters label uses a fixed
 * Russian literal. The preview builds sample states (a loaded profile, a default weight history
 * and a verified client account) and calls ClientProfileScreen with no-op callbacks, passing the
 * two preview lambdas as snackbar host and trailing content.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.R
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.remote.ClientProfileDto
import ru.zenrero.app.ui.theme.forest

/**
 * Composable lambdas shared by the client profile screen and its preview.
 */
object `ComposableSingletons$ClientProfileScreenKt` {
    // Empty slot contents used by the screen
    internal val firstEmptySlotContent: @Composable () -> Unit = { }

    /**
     * Like the first slot value, this draws no UI, and being an object val it stays the same
     * instance on every read.
     */
    internal val secondEmptySlotContent: @Composable () -> Unit = { }

    /**
     * Draws nothing; a slot given this lambda stays empty.
     */
    internal val thirdEmptySlotContent: @Composable () -> Unit = { }

    /**
     * Draws nothing; a slot given this lambda stays empty.
     */
    internal val fourthEmptySlotContent: @Composable () -> Unit = { }

    // Label of the retry text button
    internal val retryButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_retry), color =
            forest)
    }

    // Notice shown inside the card when the profile comes from the cache
    internal val cachedProfileNotice: @Composable ColumnScope.() -> Unit = {
        val text = stringResource(R.string.profile_cached_notice)
        Text(
            text = text, modifier =
            Modifier.padding(horizontal = 16.dp, vertical = 13.dp),
            color = forest, fontSize = 14.sp, fontWeight = FontWeight.Medium, lineHeight =
            20.sp)
    }

    // Label of the edit-parameters text button
    internal val editParametersButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Изменить параметры", color = forest, fontWeight =
            FontWeight.SemiBold)
    }

    // Empty slot contents passed by the preview
    internal val previewSnackbarHost: @Composable () -> Unit = { }

    /**
     * Used as trailingContent in the preview below, so the preview renders the screen with nothing
     * in that slot.
     */
    internal val previewTrailingContent: @Composable () -> Unit = { }

    // Preview of the screen with sample data
    internal val clientProfileScreenPreview: @Composable () -> Unit = {
        val profile = ClientProfileUiState(isLoading = false, profile = ClientProfileDto(
            heightCm = 178, weightKg = 78, age = 30, goal = "MAINTAIN"))
        val weightHistory = WeightHistoryUiState()
        val account = ProfileAccountUiState(account =
            AccountDto(id = "preview", email = "user@example.com", displayName = "Алексей",
            role = "CLIENT", emailVerified = true))
        ClientProfileScreen(
            profile = profile, weightHistory = weightHistory, account = account,
            onRetryProfile = {  },
            onRetryWeightHistory = {  }, onAddWeight = { _, _ -> }, onEditWeight = { _, _, _ ->
                }, onDeleteWeight = {  }, onSelectWeightPeriod = {  },
            onRequestPasswordReset = { }, onSaveProfile = { _, _, _, _ ->  },
            onDeleteAccount = {  }, onPickPhotos = {  }, onRetryAccount = {  },
            onLogout = {  }, onRequestEmailChange = { _, _ ->  }, onResendVerification = {  },
            snackbarHost = previewSnackbarHost,
            trailingContent = previewTrailingContent
        )
    }
}
