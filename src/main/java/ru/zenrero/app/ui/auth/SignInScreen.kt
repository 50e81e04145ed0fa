/*
 * Renders the sign-in form and hands the typed credentials to the caller through onLogin; beyond
 * enabling the button, the screen does no checking of its own. Email and password live in
 * rememberSaveable state, so they survive rotation. isLoading and errorMessage come in as
 * parameters and set the button label, its enabled flag and the feedback line. The layout is left
 * to OnboardingScaffold, and registration and recovery are reached through InlineLink callbacks.
 */
package ru.zenrero.app.ui.auth

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.R
import ru.zenrero.app.ui.components.*
import ru.zenrero.app.ui.theme.muted

/**
 * Start screen. Only the typed email and password are held here; the caller signs in and owns the
 * loading flag and the error.
 */
@Composable
fun SignInScreen(
    onLogin: (email: String, password: String) -> Unit,
    onOpenRegistration: () -> Unit,
    onOpenRecovery: () -> Unit,
    isLoading: Boolean,
    errorMessage: String?,
) {
    val context = LocalContext.current
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // The message is read here, during composition, because stringResource can only be called from
    // a composable, while the Toast lambda below runs outside composition.
    val yandexLaterMessage = stringResource(R.string.auth_yandex_later)

    // The button stays disabled while loading, when the email is blank (such as "   ") or when the
    // password is empty. A password of only spaces still counts as typed, because it is checked
    // with isNotEmpty rather than isNotBlank.
    OnboardingScaffold(
        primaryActionLabel = stringResource(if (isLoading) R.string.common_loading else R.string.auth_sign_in_action),
        onPrimaryAction = { onLogin(email, password) },
        primaryActionEnabled = !isLoading && email.isNotBlank() && password.isNotEmpty(),
        footerContent = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.auth_no_account), color = muted, fontSize = 15.sp)
                InlineLink(stringResource(R.string.auth_create_account_link), onOpenRegistration)
            }
        },
    ) {
        Text(
            stringResource(R.string.brand_name),
            color = muted,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.1.sp,
        )
        Spacer(Modifier.height(2.dp))
        ScreenHeading(
            stringResource(R.string.auth_sign_in_title),
            stringResource(R.string.auth_sign_in_subtitle),
        )
        Spacer(Modifier.height(28.dp))
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            LabeledInput(stringResource(R.string.auth_email_label), email, { email = it }, stringResource(R.string.auth_email_placeholder), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
            PasswordField(stringResource(R.string.auth_password_label), password, { password = it }, stringResource(R.string.auth_password_placeholder))
        }
        Spacer(Modifier.height(10.dp))
        InlineLink(stringResource(R.string.auth_forgot_password), onOpenRecovery)
        Spacer(Modifier.height(14.dp))
        // Only an error is ever passed, so FormFeedback shows the caller's message in the error
        // colour or shows nothing.
        FormFeedback(errorMessage, null)
        Spacer(Modifier.height(22.dp))
        // The click only shows a short toast; no sign-in starts from this button.
        YandexActionButton {
            Toast.makeText(context, yandexLaterMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
