/*
 * Lets the user save an account export as a zip: the button opens the system create-document
 * picker with a suggested name, the picker callback starts a coroutine that streams the export
 * into the chosen document on the IO dispatcher, and the outcome is shown as a line of text in the
 * card. The remembered isSaving, resultMessage and isError values are shared by the callback and
 * the card body. The callback writes them, and the body reads them to disable the button, switch
 * its label and colour the result text.
 */
package ru.zenrero.app.ui.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenrero.app.R
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.muted

/**
 * Saves the account archive (the server's export plus the data kept on this phone) as a zip at a
 * place the user picks.
 */
@Composable
fun AccountExportSection(repository: AuthRepository, isTrainer: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var isSaving by remember { mutableStateOf(false) }
    var resultMessage by remember { mutableStateOf<String?>(null) }
    var isError by remember { mutableStateOf(false) }
    // These strings are resolved here during composition because stringResource can only be called
    // from a composable, and neither the launcher callback nor the coroutine is one.
    val savedText = stringResource(R.string.account_export_saved)
    val failedText = stringResource(R.string.account_export_failed)
    val destinationPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/zip"),
    ) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        isSaving = true
        // Clearing the previous result stops an old success or error line from staying visible
        // while the new save runs.
        resultMessage = null
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // If openOutputStream returns null, the elvis calls error(failedText) and the
                    // catch below reports the failure; use closes the stream whether exportAccount
                    // returns or throws.
                    context.contentResolver.openOutputStream(uri)?.use { output -> repository.exportAccount(output) }
                        ?: error(failedText)
                }
                isError = false
                resultMessage = savedText
            } catch (error: CancellationException) {
                // Rethrowing cancellation lets the coroutine stop normally instead of showing
                // cancellation as a failed export.
                throw error
            } catch (error: Exception) {
                isError = true
                // Only messages from ApiException and IllegalArgumentException reach the user. Any
                // other exception, or one with a null message, shows failedText.
                resultMessage = (error as? ApiException)?.message
                    ?: (error as? IllegalArgumentException)?.message
                    ?: failedText
            } finally {
                // Runs on success, failure and cancellation alike, so the button is always
                // re-enabled when the coroutine ends.
                isSaving = false
            }
        }
    }

    ProfileSettingsCard(
        eyebrow = "ЭКСПОРТ",
        title = stringResource(R.string.account_export_title),
        subtitle = stringResource(
            if (isTrainer) R.string.account_export_trainer_description else R.string.account_export_client_description,
        ),
        icon = R.drawable.ic_profile,
    ) {
        Text(stringResource(R.string.account_export_sync_note), color = muted, fontSize = 12.sp)
        resultMessage?.let {
            Text(it, color = if (isError) MaterialTheme.colorScheme.error else forest, fontSize = 12.sp)
        }
        OutlinedButton(
            onClick = { destinationPicker.launch("zenrero-export-${LocalDate.now()}.zip") },
            enabled = !isSaving,
            shape = RoundedCornerShape(13.dp),
        ) {
            Text(
                stringResource(if (isSaving) R.string.account_export_saving else R.string.account_export_action),
                color = forest,
            )
        }
    }
}
