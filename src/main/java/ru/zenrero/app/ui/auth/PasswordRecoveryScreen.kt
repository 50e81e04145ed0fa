/*
 * Renders a password-recovery form where the user types an email and sends it through the
 * scaffold's primary action. The caller owns the request: it gets the email via onSubmit and feeds
 * back isLoading, infoMessage and errorMessage, which this screen only displays. The typed email
 * is the only state kept here.
 */
package ru.zenrero.app.ui.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.components.FormFeedback
import ru.zenrero.app.ui.components.InlineLink
import ru.zenrero.app.ui.components.LabeledInput
import ru.zenrero.app.ui.components.OnboardingScaffold
import ru.zenrero.app.ui.components.ScreenHeading
import ru.zenrero.app.ui.theme.muted

@Composable
fun PasswordRecoveryScreen(
    onBackToSignIn: () -> Unit,
    onSubmit: (String) -> Unit,
    isLoading: Boolean,
    infoMessage: String?,
    errorMessage: String?,
) {
    // Kept with rememberSaveable, so the typed address survives configuration changes such as
    // rotation; it starts empty.
    var email by rememberSaveable { mutableStateOf("") }

    // While isLoading is true the button shows the loading label and is disabled, which blocks
    // repeat submits; a blank or whitespace-only email also disables it, so "  " gives false.
    OnboardingScaffold(
        primaryActionLabel = stringResource(if (isLoading) R.string.common_loading else R.string.auth_send_email),
        primaryActionEnabled = !isLoading && email.isNotBlank(),
        onPrimaryAction = { onSubmit(email) },
    ) {
        ScreenHeading(
            title = stringResource(R.string.auth_recovery_title),
            subtitle = stringResource(R.string.auth_recovery_subtitle),
        )

        Spacer(modifier = Modifier.height(56.dp))

        LabeledInput(
            label = stringResource(R.string.auth_email_label),
            value = email,
            onValueChange = { email = it },
            placeholder = stringResource(R.string.auth_email_placeholder),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )

        Spacer(modifier = Modifier.height(15.dp))

        Text(
            text = stringResource(R.string.auth_recovery_note),
            color = muted,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Both messages are passed together; FormFeedback decides what is shown when one, both or
        // neither are null.
        FormFeedback(errorMessage, infoMessage)

        Spacer(modifier = Modifier.height(30.dp))

        // Leaves without submitting, and the typed email is not handed back to the caller.
        InlineLink(
            text = stringResource(R.string.auth_back_to_sign_in),
            onClick = onBackToSignIn,
        )
    }
}
