/*
 * Shows a profile card whose button opens a password-confirmation dialog and then deletes the
 * account through a suspend callback supplied by the caller. The card, the dialog and the launched
 * coroutine share four remembered state values: dialog visibility, typed password, error text and
 * an in-flight flag. Confirming copies the password, sets the flag and runs onDeleteAccount in the
 * composition's coroutine scope. Success closes the dialog and calls onDeleted. Failure shows an
 * error under the field. The flag is cleared in every outcome, and while it is set the field, the
 * cancel button and dismissal are all disabled.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted

/**
 * isTrainer only selects which texts are shown. onDeleteAccount receives the typed password and
 * reports failure by throwing, since this code treats any normal return as success.
 */
@Composable
fun AccountDeletionSection(
    isTrainer: Boolean,
    onDeleteAccount: suspend (String) -> String,
    onDeleted: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Controls whether the AlertDialog is composed at all, so hiding it discards the dialog's
    // scroll state.
    var showConfirmation by remember { mutableStateOf(false) }
    var password by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // True from the click on the confirm button until the launched coroutine finishes, whichever
    // way it ends.
    var isDeleting by remember { mutableStateOf(false) }
    // The scope is tied to this composable, so a deletion still running when the section leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()
    // Computed on every recomposition and shown only inside the dialog, while the card has its own
    // shorter trainer-specific line.
    val description = if (isTrainer) {
        "Доступ к аккаунтам клиентов закроется. Их назначения, история занятий и фотографии " +
                "останутся у клиентов, а ваше имя будет скрыто."
    } else {
        "Ваш профиль, тренировки, питание, измерения и фотографии будут удалены вместе с " +
                "аккаунтом. Это действие нельзя отменить."
    }

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, border)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            Text(
                text = "Удаление аккаунта",
                color = ink,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = if (isTrainer) {
                    "После удаления вы потеряете доступ к приложению и своим клиентам."
                } else {
                    "Удалите аккаунт и все связанные с ним данные."
                },
                color = muted,
                style = MaterialTheme.typography.bodyMedium
            )
            // Clears the password and error left from an earlier attempt before the dialog opens,
            // so it always starts empty.
            TextButton(onClick = { password = ""; errorMessage = null; showConfirmation = true }, modifier = Modifier.fillMaxWidth()) {
                Text("Удалить аккаунт", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
            }
        }
    }

    if (showConfirmation) {
        // Back presses and outside taps do nothing while isDeleting is true, so the dialog cannot
        // vanish mid-request.
        AlertDialog(
            onDismissRequest = {
                if (!isDeleting) {
                    showConfirmation = false
                    password = ""
                    errorMessage = null
                }
            },
            title = { Text("Удалить аккаунт?") },
            text = {
                Column(
                    modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(text = description, style = MaterialTheme.typography.bodyMedium)
                    // Editing clears any error, so a message from a failed attempt disappears as
                    // soon as the user retypes.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it; errorMessage = null },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isDeleting,
                        label = { Text("Подтвердите паролем") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true
                    )
                    // Rendered only while errorMessage is non-null, so the dialog has no empty
                    // error row.
                    errorMessage?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = {
                Button(
                    enabled = password.isNotBlank() && !isDeleting,
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                    onClick = {
                        val confirmation = password
                        isDeleting = true
                        errorMessage = null
                        scope.launch {
                            // The password was copied into confirmation before launch, so the
                            // value sent is the one present at the click.
                            try {
                                onDeleteAccount(confirmation)
                                // Reached only when the callback returns without throwing. The
                                // dialog state is cleared before onDeleted so the caller can
                                // navigate away freely.
                                showConfirmation = false
                                password = ""
                                onDeleted()
                            } catch (cause: CancellationException) {
                                // Cancellation is rethrown rather than shown as an error, so
                                // leaving the screen ends the coroutine silently.
                                throw cause
                            } catch (cause: Exception) {
                                // For example, if the callback throws
                                // IllegalStateException("Неверный пароль"), that text appears and
                                // the dialog stays open with the password kept for editing. An
                                // exception without a message gets the generic retry text.
                                errorMessage = cause.message ?: "Не удалось удалить аккаунт. Попробуйте ещё раз."
                            } finally {
                                // Runs after success, failure or cancellation, re-enabling the
                                // field and buttons.
                                isDeleting = false
                            }
                        }
                    }
                ) {
                    // The spinner sits beside the label inside the disabled button and appears
                    // only while the request is in flight.
                    if (isDeleting) {
                        CircularProgressIndicator(
                            modifier = Modifier.padding(end = 8.dp).size(18.dp),
                            color = MaterialTheme.colorScheme.onError,
                            strokeWidth = 2.dp
                        )
                    }
                    Text(if (isDeleting) "Удаляем…" else "Удалить")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showConfirmation = false; password = ""; errorMessage = null },
                    enabled = !isDeleting
                ) { Text("Отмена") }
            }
        )
    }
}
