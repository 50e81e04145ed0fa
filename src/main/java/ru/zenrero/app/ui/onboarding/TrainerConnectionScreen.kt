/*
 * Renders the onboarding step where a client types a trainer invite code and submits it. The code
 * lives in local saveable state, is normalized on every edit, and goes to onConnectTrainer only
 * when the primary action fires. Loading, error and info state all come from the caller, so the
 * screen keeps no result of the request itself.
 */
package ru.zenrero.app.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

import ru.zenrero.app.R
import ru.zenrero.app.ui.components.FormFeedback
import ru.zenrero.app.ui.components.LabeledInput
import ru.zenrero.app.ui.components.OnboardingScaffold
import ru.zenrero.app.ui.components.ScreenHeading
import ru.zenrero.app.ui.theme.Graphite
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface
import ru.zenrero.app.ui.theme.sage

@Composable
fun TrainerConnectionScreen(
    onConnectTrainer: (String) -> Unit,
    isLoading: Boolean,
    errorMessage: String?,
    infoMessage: String?
) {
    // rememberSaveable keeps the typed code across configuration changes; it starts empty, which
    // leaves the primary action disabled at first.
    var inviteCode by rememberSaveable { mutableStateOf("") }
    // The action is enabled only when not loading and the code has a non-whitespace character;
    // while loading, the label switches to the loading text, which also marks a running request.
    OnboardingScaffold(
        primaryActionLabel = stringResource(if (isLoading) R.string.common_loading else R.string.trainer_connect_action),
        onPrimaryAction = { onConnectTrainer(inviteCode) },
        primaryActionEnabled = !isLoading && inviteCode.isNotBlank()
    ) {
        ScreenHeading(
            title = stringResource(R.string.trainer_connection_title),
            subtitle = stringResource(R.string.trainer_connection_subtitle)
        )
        Spacer(Modifier.height(44.dp))
        // Decorative panel: a fixed-height pale card centering a gradient tile from sage to
        // Graphite at partial alpha; it holds no input or state.
        Card(
            modifier = Modifier.fillMaxWidth().height(154.dp),
            shape = RoundedCornerShape(26.dp),
            colors = CardDefaults.cardColors(containerColor = paleSurface)
        ) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Card(
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent)
                ) {
                    Box(
                        Modifier.size(width = 118.dp, height = 86.dp).background(
                            Brush.linearGradient(listOf(sage.copy(alpha = 0.62f), Graphite.copy(alpha = 0.86f))),
                            RoundedCornerShape(24.dp)
                        )
                    )
                }
            }
        }
        Spacer(Modifier.height(28.dp))
        // Each edit is upper-cased with Locale.ROOT so locale-specific casing rules don't apply,
        // then cut to 14 characters; e.g. pasting "abc-def-ghi-jkl-mn" (18 chars) stores
        // "ABC-DEF-GHI-JK". The keyboard options are only hints, so this is where the input is
        // actually normalized.
        LabeledInput(
            label = stringResource(R.string.trainer_invite_code),
            value = inviteCode,
            onValueChange = { inviteCode = it.uppercase(Locale.ROOT).take(14) },
            placeholder = stringResource(R.string.trainer_invite_code_placeholder),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Characters,
                keyboardType = KeyboardType.Ascii
            )
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.trainer_invite_code_note),
            color = muted,
            fontSize = 14.sp
        )
        Spacer(Modifier.height(12.dp))
        // Shows the caller-supplied error and info messages; the screen never clears them, so they
        // stay until the caller passes new values.
        FormFeedback(errorMessage = errorMessage, infoMessage = infoMessage)
    }
}
