/*
 * Renders a sign-up form that collects a name, email, password, role and privacy consent, and
 * passes them to the caller's onCreateAccount when the primary action is pressed. Every field
 * lives in a rememberSaveable local, so input survives configuration changes. The screen does no
 * submission work itself: it only reflects the isLoading and formError values the caller supplies.
 * The primary action stays disabled until the form passes a few local checks, and the footer
 * routes to sign-in through onSignIn.
 */
package ru.zenrero.app.ui.auth

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.R
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.app.ui.components.*
import ru.zenrero.app.ui.theme.*

@Composable
fun SignUpScreen(
    onCreateAccount: (name: String, email: String, password: String, consentVersion: String, userRole: String) -> Unit,
    onSignIn: () -> Unit,
    isLoading: Boolean,
    formError: String,
) {
    // The context is captured during composition because the Toast in the button callback runs
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // The role is kept as the raw string handed to onCreateAccount. It starts at "CLIENT", and the
    // picker below only ever writes "CLIENT" or "TRAINER".
    var role by rememberSaveable { mutableStateOf("CLIENT") }
    // Consent starts unchecked, so a fresh form cannot be submitted until the user ticks the box.
    var consent by rememberSaveable { mutableStateOf(false) }
    // The message is resolved here because stringResource is composable and cannot be called from
    // the click lambda that shows it.
    val yandexLaterMessage = stringResource(R.string.auth_yandex_later)

    // The action lambda reads the state values at click time. The consent version comes from
    // PrivacyDocuments, not from user input. To enable the action, the name and email must be
    // non-blank, the password must be at least 8 characters and consent must be ticked, and
    // nothing may be loading. For example, a 7-character password keeps the button disabled, and
    // email format is never checked here.
    OnboardingScaffold(
        primaryActionLabel = stringResource(if (isLoading) R.string.common_loading else R.string.auth_create_account_action),
        onPrimaryAction = { onCreateAccount(name, email, password, PrivacyDocuments.CONSENT_VERSION, role) },
        primaryActionEnabled = !isLoading && name.isNotBlank() && email.isNotBlank() && password.length >= 8 && consent,
        footerContent = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.auth_existing_account), color = muted, fontSize = 15.sp)
                InlineLink(stringResource(R.string.auth_sign_in_action), onSignIn)
            }
        },
    ) {
        Text(
            "НАЧНИ СЕГОДНЯ",
            color = muted,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.1.sp,
        )
        Spacer(Modifier.height(2.dp))
        ScreenHeading(
            stringResource(R.string.auth_sign_up_title),
            stringResource(R.string.auth_sign_up_subtitle),
        )
        Spacer(Modifier.height(18.dp))
        // The role picker is a pale rounded track holding one Surface per option; the selected
        // option is raised onto the theme surface colour.
        Row(
            modifier = Modifier.fillMaxWidth().background(paleSurface, RoundedCornerShape(12.dp)).padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each pair maps the stored value to its localized label. Modifier.weight(1f) on each
            // Surface splits the row equally between the two options.
            listOf("CLIENT" to stringResource(R.string.role_client_title), "TRAINER" to stringResource(R.string.role_trainer_title)).forEach { (value, label) ->
                val selected = role == value
                // Tapping an option writes its value into role. Tapping the option that is already
                // selected just reassigns the same value.
                Surface(
                    onClick = { role = value },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(9.dp),
                    color = if (selected) MaterialTheme.colorScheme.surface else Color.Transparent,
                    shadowElevation = if (selected) 1.dp else 0.dp,
                ) {
                    Text(
                        label,
                        color = if (selected) forest else muted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(vertical = 10.dp),
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Names keep only letters and spaces, at most 80 characters
            LabeledInput(
                stringResource(R.string.auth_name_label),
                name,
                { value -> name = value.filter { it.isLetter() || it == ' ' }.take(80) },
                stringResource(R.string.auth_name_placeholder),
            )
            // The email is stored exactly as typed; the keyboard type is only an input hint, and
            // any validation is left to the caller.
            LabeledInput(stringResource(R.string.auth_email_label), email, { email = it }, stringResource(R.string.auth_email_placeholder), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
            // The password is kept verbatim, so the 8-character minimum counts every character,
            // spaces included.
            PasswordField(stringResource(R.string.auth_password_label), password, { password = it }, stringResource(R.string.auth_password_new_placeholder))
        }
        Spacer(Modifier.height(7.dp))
        Text(stringResource(R.string.auth_password_hint), color = muted, fontSize = 14.sp)
        Spacer(Modifier.height(18.dp))
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 1.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                // The test tag lets UI tests find and toggle the consent checkbox.
                Checkbox(
                    checked = consent,
                    onCheckedChange = { consent = it },
                    colors = CheckboxDefaults.colors(checkedColor = forest),
                    modifier = Modifier.testTag("privacy-consent-checkbox"),
                )
                Text(
                    stringResource(R.string.privacy_consent_checkbox),
                    color = ink,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
            // The 48.dp start padding lines this hint and the links below up under the checkbox
            // label rather than under the box.
            Text(
                stringResource(R.string.privacy_consent_required_hint),
                color = muted,
                fontSize = 12.sp,
                lineHeight = 17.sp,
                modifier = Modifier.padding(start = 48.dp, top = 1.dp),
            )
            Column(modifier = Modifier.padding(start = 48.dp, top = 8.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                InlineLink(stringResource(R.string.privacy_policy_link)) {
                    // trimEnd('/') strips any trailing slash from the base, so joining it with
                    // "/privacy" never yields a double slash. The consent link below builds its
                    // URI the same way.
                    uriHandler.openUri("https://app.sample-site.example".trimEnd('/') + "/privacy")
                }
                InlineLink(stringResource(R.string.privacy_consent_link)) {
                    uriHandler.openUri("https://app.sample-site.example".trimEnd('/') + "/privacy/consent")
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        // This shows whatever error text the caller passes in; the screen keeps no error state of
        // its own.
        FormFeedback(formError, null)
        Spacer(Modifier.height(22.dp))
        // The button starts no sign-in flow; its click only shows a short toast with the message
        // resolved above.
        YandexActionButton {
            Toast.makeText(context, yandexLaterMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
