/*
 * Draws the profile screen's cards and the password-change dialog with Jetpack Compose. Each
 * composable gets its data and busy, error or info flags from the caller and reports taps through
 * callbacks; it never performs the actions itself. The help, theme and session cards share the
 * ProfileSettingsCard frame, which draws the heading and icon and then places the caller's content
 * below. Action buttons are disabled while isBusy is true. ChangePasswordDialog checks its fields
 * locally and calls onSubmit only when they pass.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import ru.zenrero.app.R
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.ui.theme.Border
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.PaleGreen
import ru.zenrero.app.ui.theme.PaleSurface
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink

/**
 * The header shows the avatar, or the initial letter when there is no avatar, plus name, email and
 * role, and avatar actions below. isLoading and errorMessage matter only while account is null:
 * isLoading picks the name placeholder, and errorMessage appears under the buttons.
 */
@Composable
fun ProfileAccountCard(
    account: AccountDto?,
    avatarBytes: ByteArray?,
    isLoading: Boolean = false,
    isBusy: Boolean,
    errorMessage: String? = null,
    onChooseAvatar: () -> Unit,
    onDeleteAvatar: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This flag controls the full-size preview dialog at the end of the card. rememberSaveable
    // keeps it across configuration changes.
    var shownAvatar by rememberSaveable { mutableStateOf(false) }
    // Decoding is keyed on avatarBytes, so later recompositions reuse the bitmap. ByteArray
    // equality is by reference, so a new array with the same contents is decoded again. A thrown
    // exception or a null decode result both leave avatarBitmap null, and the card then shows the
    // initial letter.
    val avatarBitmap = remember(avatarBytes) {
        avatarBytes?.let { bytes ->
            runCatching { ProfileAvatarImage.decodeOriented(bytes)?.asImageBitmap() }.getOrNull()
        }
    }
    // For example, the name "anna" gives "A". Locale.ROOT keeps the uppercasing the same on every
    // device locale. A null account, null name or empty name gives "G".
    val initial = account?.name?.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "G"

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, Border),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(13.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The outer Box stacks the camera badge on top of the avatar circle. The badge aligns
            // itself to BottomEnd, and the avatar stays at TopStart.
            Box(contentAlignment = Alignment.TopStart) {
                // Tapping the circle opens the preview only when a bitmap was decoded. With just
                // the letter shown, the circle does not respond to taps.
                Box(
                    modifier = Modifier
                        .size(66.dp)
                        .clip(CircleShape)
                        .background(PaleGreen)
                        .clickable(enabled = avatarBitmap != null) { shownAvatar = true },
                    contentAlignment = Alignment.Center,
                ) {
                    if (avatarBitmap != null) {
                        Image(
                            bitmap = avatarBitmap,
                            contentDescription = "Фото профиля",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(66.dp)
                                .clip(CircleShape),
                        )
                    } else {
                        Text(
                            text = initial,
                            color = Forest,
                            fontSize = 25.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // Both this badge and the outlined button below call onChooseAvatar. Both are
                // disabled while isBusy is true.
                Surface(
                    onClick = onChooseAvatar,
                    enabled = !isBusy,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(25.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surface,
                    border = BorderStroke(1.dp, Border),
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_camera),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(4.dp)
                            .size(14.dp),
                        tint = Forest,
                    )
                }
            }

            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text("АККАУНТ ZENRERO", color = Muted, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.1.sp)
                // The account name wins. Without an account, the loading text shows while
                // isLoading is true, and a generic label shows otherwise.
                Text(
                    text = account?.name ?: if (isLoading) "Загружаем профиль…" else "Аккаунт",
                    color = ink,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                // orEmpty keeps this Text in the layout as an empty line when there is no account
                // or email.
                Text(text = account?.email.orEmpty(), color = Muted, fontSize = 12.sp, maxLines = 1)
                if (account != null) {
                    Text(
                        text = if (account.role == "TRAINER") "Тренер" else "Клиент",
                        color = forest,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(
                onClick = onChooseAvatar,
                enabled = !isBusy,
                shape = RoundedCornerShape(13.dp),
            ) {
                Icon(painterResource(R.drawable.ic_camera), null, tint = Forest, modifier = Modifier.size(16.dp))
                // The label depends on whether a bitmap was decoded, not on whether bytes arrived.
                // Bytes that fail to decode still show the upload label and hide the delete
                // button.
                Text(
                    text = if (avatarBitmap == null) "Загрузить аватар" else "Изменить фото",
                    color = forest,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(start = 7.dp),
                )
            }
            if (avatarBitmap != null) {
                TextButton(onClick = onDeleteAvatar, enabled = !isBusy) {
                    Text("Удалить", color = MaterialTheme.colorScheme.error)
                }
            }
        }

        // The error shows only when there is no account and loading has finished. Once an account
        // is present, a non-blank errorMessage is no longer drawn here.
        if (account == null && !isLoading && !errorMessage.isNullOrBlank()) {
            Text(
                text = errorMessage,
                color = MaterialTheme.colorScheme.error,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            )
        }
    }

    // The preview needs both the flag and a decoded bitmap. Closing it by tapping outside or by
    // the button clears the flag.
    if (shownAvatar && avatarBitmap != null) {
        AlertDialog(
            onDismissRequest = { shownAvatar = false },
            confirmButton = { TextButton(onClick = { shownAvatar = false }) { Text("Закрыть") } },
            text = {
                Image(
                    bitmap = avatarBitmap,
                    contentDescription = "Фото профиля",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp)),
                )
            },
        )
    }
}


@Composable
fun ProfileHelpCard() {
    // The handler comes from the composition local and is used at click time to open each link's
    // URI.
    val uriHandler = LocalUriHandler.current
    ProfileSettingsCard(
        eyebrow = "СПРАВКА",
        title = "Документы и помощь",
        subtitle = null,
        icon = R.drawable.ic_activity,
    ) {
        // Each link calls openUri straight from its click handler. The links have no state of
        // their own.
        SettingsLink("Политика обработки данных") { uriHandler.openUri("https://fitapp.example/privacy") }
        SettingsLink("Согласие на обработку") { uriHandler.openUri("https://fitapp.example/privacy/consent") }
        SettingsLink("Связаться с поддержкой") { uriHandler.openUri("mailto:support@fitapp.example") }
    }
}

/**
 * The card holds no state. The switch shows isDarkTheme and passes each toggle to
 * onDarkThemeChanged, so it moves only after the caller passes the new value back in.
 */
@Composable
fun ThemeSettingsCard(isDarkTheme: Boolean, onDarkThemeChanged: (Boolean) -> Unit) {
    ProfileSettingsCard(
        eyebrow = "ВНЕШНИЙ ВИД",
        title = "Тёмная тема",
        subtitle = "Можно переключать независимо от оформления телефона.",
        icon = R.drawable.ic_settings,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The status text follows the isDarkTheme value passed in, not the switch's own state.
            Text(
                text = if (isDarkTheme) "Включена" else "Выключена",
                color = Muted,
                fontSize = 13.sp,
            )
            Switch(
                checked = isDarkTheme,
                onCheckedChange = onDarkThemeChanged,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                    checkedTrackColor = Forest,
                    checkedBorderColor = Forest,
                    uncheckedThumbColor = Muted,
                    uncheckedTrackColor = PaleSurface,
                    uncheckedBorderColor = Border,
                ),
            )
        }
    }
}

/**
 * The session card shows the signed-in email and offers password change and logout. Both callbacks
 * are disabled while isBusy is true.
 */
@Composable
fun ProfileSessionCard(
    account: AccountDto?,
    errorMessage: String?,
    infoMessage: String?,
    isBusy: Boolean,
    onChangePassword: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ProfileSettingsCard(
        eyebrow = "СЕАНС",
        title = "Аккаунт",
        subtitle = account?.email?.let { "Ты вошёл как $it." },
        icon = R.drawable.ic_profile,
        modifier = modifier,
    ) {
        // An error and an info message can both show at once. The error comes first, and blank
        // strings are treated as absent.
        if (!errorMessage.isNullOrBlank()) {
            Text(text = errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        }
        if (!infoMessage.isNullOrBlank()) {
            Text(text = infoMessage, color = forest, fontSize = 12.sp)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(onClick = onChangePassword, enabled = !isBusy, shape = RoundedCornerShape(13.dp)) {
                Text("Изменить пароль")
            }
            TextButton(onClick = onLogout, enabled = !isBusy) {
                Text("Выйти", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * This is the shared frame: a bordered card with an eyebrow, title, optional subtitle and a
 * trailing icon, then the caller's content.
 */
@Composable
fun ProfileSettingsCard(
    eyebrow: String,
    title: String,
    subtitle: String?,
    icon: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, Border),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) lets the text column take all the width left after the 21dp icon.
                // Long titles then wrap instead of pushing the icon out.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(text = eyebrow, color = Muted, fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.05.sp)
                    Text(text = title, color = ink, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    if (subtitle != null) {
                        Text(text = subtitle, color = Muted, fontSize = 12.sp, lineHeight = 17.sp)
                    }
                }
                Icon(painterResource(icon), null, tint = Forest, modifier = Modifier.size(21.dp))
            }
            // content() is called inside the Column, so each composable it emits becomes a sibling
            // spaced 12dp apart. For example, the three help links each get 12dp gaps on top of
            // their own 9dp vertical padding.
            content()
        }
    }
}

@Composable
fun SettingsLink(label: String, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the whole padded row, not just the text,
    // takes the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, color = ink, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text("→", color = forest, fontSize = 17.sp)
    }
}

/**
 * The dialog collects the current password and the new one twice, then passes only the current and
 * new values to onSubmit. The repeat field never leaves the dialog. The three fields use
 * rememberSaveable, while localError uses remember and resets when the dialog is recreated.
 */
@Composable
fun ChangePasswordDialog(
    isBusy: Boolean,
    errorMessage: String?,
    infoMessage: String?,
    onDismiss: () -> Unit,
    onSubmit: (String, String) -> Unit,
) {
    var currentPassword by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var repeatPassword by rememberSaveable { mutableStateOf("") }
    var localError by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = { if (!isBusy) onDismiss() },
        title = { Text("Смена пароля") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
                PasswordInput("Текущий пароль", currentPassword) { currentPassword = it }
                PasswordInput("Новый пароль", newPassword) { newPassword = it }
                PasswordInput("Повтори новый пароль", repeatPassword) { repeatPassword = it }
                // One message is shown, in this priority: local validation, then the caller's
                // error, then info. The text is green only when it is the info message.
                val visible = localError ?: errorMessage ?: infoMessage
                if (visible != null) {
                    Text(
                        text = visible,
                        color = if (errorMessage == null && localError == null) forest else MaterialTheme.colorScheme.error,
                        fontSize = 12.sp,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !isBusy,
                onClick = {
                    localError = when {
                        // The checks run in order, and the first failure wins. A blank repeat
                        // field is not checked here, but with a non-blank new password it fails
                        // the next check. localError stays on screen until the next press of the
                        // confirm button.
                        currentPassword.isBlank() || newPassword.isBlank() -> "Заполни все поля."
                        newPassword != repeatPassword -> "Новые пароли не совпадают."
                        // For example, "abc123" typed twice passes the first two checks. Its
                        // length is 6, below 10, so the length error is set and onSubmit is not
                        // called. length counts UTF-16 chars.
                        newPassword.length < 10 -> "Новый пароль должен содержать не менее 10 символов."
                        else -> null
                    }
                    if (localError == null) onSubmit(currentPassword, newPassword)
                },
            ) {
                // The label switches to the saving text while isBusy is true, and the button is
                // disabled at the same time.
                Text(if (isBusy) "Сохраняем…" else "Изменить", color = forest)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !isBusy) { Text("Отмена") } },
    )
}

/**
 * The field is masked and single-line. The caller holds the value and updates it through
 * onValueChange.
 */
@Composable
private fun PasswordInput(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label, fontSize = 12.sp) },
        visualTransformation = PasswordVisualTransformation(),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface,
            focusedIndicatorColor = Forest,
            unfocusedIndicatorColor = Border,
        ),
    )
}
