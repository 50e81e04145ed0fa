/*
 * Provides the shared pieces of the sign-in and onboarding screens: a full-screen scaffold,
 * headings, feedback text, links, text inputs, option cards and a secondary provider button.
 * OnboardingScaffold places the caller's content in a scrolling column above a fixed primary
 * button and footer, and the other composables are placed inside that content. LabeledInput and
 * PasswordField both go through the private InputField, so every text field shares the same label
 * style, shape and colours. PasswordField keeps its own visibility state; every other value and
 * callback is owned by the caller.
 */
package ru.zenrero.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.pageBackground
import ru.zenrero.app.ui.theme.paleGreen

/**
 * Full-screen layout of the sign-in and onboarding steps: scrolling content, then one primary
 * button and an optional footer under it.
 */
@Composable
fun OnboardingScaffold(
    primaryActionLabel: String,
    onPrimaryAction: () -> Unit,
    primaryActionEnabled: Boolean = true,
    footerContent: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    // systemBarsPadding keeps the layout clear of the status and navigation bars. imePadding
    // shrinks it when the keyboard opens, so the bottom button rises above the keyboard instead of
    // being covered.
    Column(
        modifier = Modifier.fillMaxSize().background(pageBackground).systemBarsPadding().imePadding(),
    ) {
        // weight(1f) gives the scrolling part all the height left after the button block, which
        // pins the button to the bottom. The weight comes before verticalScroll, so the column
        // scrolls within that bounded height.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 28.dp),
            content = content,
        )
        // This block sits outside the scroll, so the primary action and the footer stay visible
        // however long the content is.
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // When primaryActionEnabled is false, the button ignores clicks and onPrimaryAction is
            // not called.
            Button(
                onClick = onPrimaryAction,
                enabled = primaryActionEnabled,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = forest, contentColor = Color.White),
            ) {
                Text(primaryActionLabel, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
            // Drawn below the button with 14 dp spacing; the default empty lambda leaves only the
            // button.
            footerContent()
        }
    }
}

@Composable
fun ScreenHeading(title: String, subtitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = ink, fontSize = 28.sp, lineHeight = 34.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = muted, fontSize = 16.sp, lineHeight = 22.sp)
    }
}

/**
 * Shows the error when there is one, else the info message; nothing when both are null.
 */
@Composable
fun FormFeedback(errorMessage: String?, infoMessage: String?) {
    // When both messages are set, only the error is shown, because the when stops at its first
    // true branch. An empty string still counts as a message and renders an empty Text.
    when {
        errorMessage != null -> Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 14.sp, lineHeight = 20.sp)
        infoMessage != null -> Text(infoMessage, color = forest, fontSize = 14.sp, lineHeight = 20.sp)
    }
}

@Composable
fun InlineLink(text: String, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the 4 dp vertical padding lies inside the
    // touch area and enlarges it.
    Text(
        text,
        color = forest,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clickable(role = Role.Button, onClick = onClick).padding(vertical = 4.dp),
    )
}

@Composable
fun LabeledInput(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    // VisualTransformation.None shows the text as typed, and since no trailing icon is passed,
    // InputField's null default leaves the field without one.
    InputField(label, value, onValueChange, placeholder, keyboardOptions, VisualTransformation.None)
}

/**
 * A password input whose eye button shows or hides the typed text.
 */
@Composable
fun PasswordField(label: String, value: String, onValueChange: (String) -> Unit, placeholder: String) {
    // Kept with rememberSaveable, so a shown password stays shown after rotation; it starts
    // hidden.
    var visible by rememberSaveable { mutableStateOf(false) }
    // The Password keyboard type is always used, while the visual transformation switches between
    // masking dots and plain text as visible changes.
    InputField(
        label,
        value,
        onValueChange,
        placeholder,
        KeyboardOptions(keyboardType = KeyboardType.Password),
        if (visible) VisualTransformation.None else PasswordVisualTransformation(),
    ) {
        // A tap flips visible, which recomposes the field with the other transformation. It also
        // swaps the icon's content description between the hide and show strings.
        IconButton(onClick = { visible = !visible }) {
            Icon(
                painterResource(R.drawable.ic_visibility),
                contentDescription = stringResource(if (visible) R.string.auth_hide_password else R.string.auth_show_password),
                tint = muted,
                modifier = Modifier.size(22.dp),
            )
        }
    }
}

@Composable
private fun InputField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardOptions: KeyboardOptions,
    visualTransformation: VisualTransformation,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // singleLine keeps each field to one line. The value is controlled by the caller, so the
        // shown text changes only when onValueChange leads to a new value being passed back in.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(placeholder, color = muted) },
            trailingIcon = trailingIcon,
            singleLine = true,
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = forest,
                unfocusedBorderColor = border,
                cursorColor = forest,
                focusedTextColor = ink,
                unfocusedTextColor = ink,
            ),
        )
    }
}

/**
 * A selectable card: icon, title and description; the selected one is outlined in forest.
 */
@Composable
fun OptionCard(title: String, description: String, iconRes: Int, selected: Boolean, onClick: () -> Unit) {
    // Selection shows in three ways at once: a paleGreen background, a 2 dp border and a forest
    // border colour. Unselected cards use the page background with a 1 dp border in the border
    // colour.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) paleGreen else pageBackground),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) forest else border),
    ) {
        Row(
            modifier = Modifier.padding(18.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description, so screen readers announce only the title and
            // description texts.
            Icon(painterResource(iconRes), contentDescription = null, tint = forest, modifier = Modifier.size(30.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, color = ink, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                Text(description, color = muted, fontSize = 14.sp, lineHeight = 20.sp)
            }
        }
    }
}

/**
 * "Continue with Yandex" under an "or" separator; the caller decides what a click does.
 */
@Composable
fun YandexActionButton(onClick: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            stringResource(R.string.auth_provider_separator),
            color = muted,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        // onClick is passed straight through; this composable adds no behaviour of its own.
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, border),
        ) {
            Text(stringResource(R.string.auth_yandex_continue), color = ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
