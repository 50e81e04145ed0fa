/*
 * Renders a trainer's profile screen with two sections, account details and settings, chosen by a
 * tab flag. Two view models are built from the same repository: one supplies a general loading and
 * error state, the other holds the account, avatar bytes, busy flag and messages. Picking an image
 * from the system content picker sends it to the account model for upload. The account model is
 * refreshed when it enters composition. The password dialog opened from settings closes itself
 * once an info message appears, while logout, deletion and theme changes are handed back to the
 * caller.
 */
package ru.zenrero.app.ui.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.zenrero.app.R
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted

@Composable
fun TrainerProfileRoute(
    repository: AuthRepository,
    onLogout: () -> Unit,
    onAccountDeleted: () -> Unit,
    modifier: Modifier = Modifier,
    initialAccount: AccountDto? = null,
    isDarkTheme: Boolean = false,
    onDarkThemeChanged: (Boolean) -> Unit = {}
) {
    // The factory is remembered per repository, but viewModel returns an instance already in the
    // store if one exists, so the factory only matters the first time this model is requested for
    // the owner.
    val viewModel: TrainerProfileViewModel = viewModel(factory = remember(repository) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // require throws for any other requested class, which keeps the unchecked cast on
                // the next line from returning a wrong type.
                require(modelClass.isAssignableFrom(TrainerProfileViewModel::class.java))
                return TrainerProfileViewModel(repository) as T
            }
        }
    })
    val state by viewModel.state.collectAsStateWithLifecycle()
    // initialAccount only seeds the model when it is first created, so a later value passed in
    // does not replace an account the existing model already holds.
    val accountViewModel: ProfileAccountViewModel = viewModel(factory = remember(repository, initialAccount) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                require(modelClass.isAssignableFrom(ProfileAccountViewModel::class.java))
                return ProfileAccountViewModel(repository, initialAccount) as T
            }
        }
    })
    val accountState by accountViewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // GetContent hands back null when the user cancels the picker, and in that case nothing is
    // uploaded.
    val avatarLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            accountViewModel.uploadAvatar(uri, context.contentResolver)
        }
    }

    // rememberSaveable keeps the selected tab and the open dialog across configuration changes, so
    // a rotation does not jump back to the account view.
    var showSettings by rememberSaveable { mutableStateOf(false) }
    var showPasswordDialog by rememberSaveable { mutableStateOf(false) }
    // Keyed on the model instance, so the refresh runs once per model rather than on every
    // recomposition.
    LaunchedEffect(accountViewModel) {
        accountViewModel.refresh()
    }

    // Close the password dialog once a success message arrives
    LaunchedEffect(accountState.infoMessage) {
        // The effect reruns only when the message text changes. That is why opening the dialog
        // first clears messages: otherwise an old success text would leave the key unchanged, and
        // a later identical success would not close the dialog.
        if (!accountState.infoMessage.isNullOrBlank() && showPasswordDialog) {
            showPasswordDialog = false
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(
                text = if (showSettings) "ПАРАМЕТРЫ АККАУНТА" else "ТВОЙ АККАУНТ",
                color = muted,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.1.sp,
                lineHeight = 12.sp
            )
            Text(
                text = if (showSettings) "Настройки" else stringResource(R.string.profile),
                color = ink,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineLarge
            )
            Text(
                text = if (showSettings) "Уведомления и безопасность аккаунта" else stringResource(R.string.trainer_profile_subtitle),
                color = muted,
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
        ProfileSectionTabs(showSettings = showSettings, onSelect = { showSettings = it })

        if (!showSettings) {
            when {
                (state.isLoading || accountState.isLoading) && accountState.account == null -> {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        CircularProgressIndicator(color = forest)
                    }
                }

                accountState.account != null -> {
                    ProfileAccountCard(
                        account = accountState.account,
                        avatarBytes = accountState.avatarBytes,
                        isLoading = accountState.isLoading,
                        isBusy = accountState.isBusy,
                        errorMessage = accountState.errorMessage,
                        onChooseAvatar = { avatarLauncher.launch("image/*") },
                        onDeleteAvatar = accountViewModel::deleteAvatar
                    )
                }

                else -> {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                        Text(
                            text = accountState.errorMessage ?: state.errorMessage ?: stringResource(R.string.trainer_profile_load_error),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Retry refreshes both models, because either one's failure can lead to
                        // this branch.
                        TextButton(onClick = {
                            viewModel.refresh()
                            accountViewModel.refresh()
                        }) {
                            Text(stringResource(R.string.profile_retry))
                        }
                    }
                }
            }
        }

        // This block and the account block are exclusive on the same flag, so only one section is
        // laid out at a time.
        if (showSettings) {
            FitnessReminderSettingsCard()

            ThemeSettingsCard(
                isDarkTheme = isDarkTheme,
                onDarkThemeChanged = onDarkThemeChanged
            )

            ProfileHelpCard()

            ProfileSessionCard(
                account = accountState.account,
                errorMessage = accountState.errorMessage,
                infoMessage = accountState.infoMessage,
                isBusy = accountState.isBusy,
                onChangePassword = {
                    accountViewModel.clearMessages()
                    showPasswordDialog = true
                },
                onLogout = onLogout
            )

            AccountExportSection(repository, true)

            // Deletion calls the repository directly rather than going through a view model, and
            // onAccountDeleted lets the caller leave the screen afterwards.
            AccountDeletionSection(
                isTrainer = true,
                onDeleteAccount = repository::deleteAccount,
                onDeleted = onAccountDeleted
            )
        }
    }

    // The dialog's visibility depends only on its own flag, so it stays open even if the tab is
    // switched while it is showing.
    if (showPasswordDialog) {
        // Dismissing clears messages so a stale error or success is not shown the next time.
        // Submitting goes to changePassword, and its success message closes the dialog through the
        // effect above.
        ChangePasswordDialog(
            isBusy = accountState.isBusy,
            errorMessage = accountState.errorMessage,
            infoMessage = accountState.infoMessage,
            onDismiss = {
                showPasswordDialog = false
                accountViewModel.clearMessages()
            },
            onSubmit = accountViewModel::changePassword
        )
    }
}
