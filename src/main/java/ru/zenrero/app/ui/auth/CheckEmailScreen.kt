/*
 * Renders the "check your email" step of onboarding: a heading, a card that shows the given
 * address with an explanatory note, and any feedback messages beneath it. The screen holds no
 * state of its own. The caller supplies the address, both messages and the loading flag, and
 * receives taps through the two callbacks, so every change comes back in as new arguments on
 * recomposition.
 */
package ru.zenrero.app.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.components.FormFeedback
import ru.zenrero.app.ui.components.InlineLink
import ru.zenrero.app.ui.components.OnboardingScaffold
import ru.zenrero.app.ui.components.ScreenHeading
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.paleSurface

@Composable
fun CheckEmailScreen(
    email: String,
    onContinueToSignIn: () -> Unit,
    onResend: () -> Unit,
    infoMessage: String?,
    errorMessage: String?,
    isLoading: Boolean
) {
    // Only the primary continue button is gated by `isLoading`. The footer resend link gets
    // `onResend` without that check, so it stays tappable while a request is running.
    OnboardingScaffold(
        primaryActionLabel = stringResource(R.string.email_verification_continue),
        onPrimaryAction = onContinueToSignIn,
        primaryActionEnabled = !isLoading,
        footerContent = {
            InlineLink(stringResource(R.string.email_verification_resend), onResend)
        }
    ) {
        ScreenHeading(
            title = stringResource(R.string.email_verification_title),
            subtitle = stringResource(R.string.email_verification_subtitle)
        )
        Spacer(Modifier.height(32.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = paleSurface)
        ) {
            Column(Modifier.padding(20.dp)) {
                // The address is shown exactly as passed, with no trimming or formatting here.
                Text(
                    text = email,
                    color = ink,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.email_verification_note),
                    color = ink,
                    fontSize = 15.sp,
                    lineHeight = 21.sp
                )
            }
        }
        Spacer(Modifier.height(18.dp))
        // Both messages are forwarded unchanged, nulls included, so whether an empty slot is
        // hidden is decided inside `FormFeedback`.
        FormFeedback(errorMessage = errorMessage, infoMessage = infoMessage)
    }
}
