/*
 * Builds the client profile screen. `ClientProfileRoute` creates three view models through local
 * factories, one each for the profile, the weight history and the account. It collects their state
 * flows and starts their loads once. It then hands the state and method references to the
 * stateless `ClientProfileScreen`. That screen keeps only local UI flags: the active tab, whether
 * the edit dialog is open and whether the password dialog is open. It renders either the profile
 * content or the settings cards, plus the two dialogs. Sections that need their own repositories
 * (trainer access, export, deletion, photos, measurements) arrive as composable slots, so the
 * screen never touches a repository itself.
 */
package ru.zenrero.app.ui.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.zenrero.app.R
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.remote.ClientProfileDto
import ru.zenrero.app.data.weight.WeightHistoryRepository
import ru.zenrero.app.ui.progress.ClientProgressPhotosEntry
import ru.zenrero.app.ui.theme.ZenreRoTheme
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.theme.paleSurface

/**
 * Entry point that wires repositories to the screen. When no separate callback is given,
 * `onAccountDeleted` falls back to `onLogout`, so deleting the account then behaves like logging
 * out.
 */
@Composable
fun ClientProfileRoute(
    repository: AuthRepository,
    weightHistoryRepository: WeightHistoryRepository,
    bodyMeasurementRepository: BodyMeasurementRepository,
    accountId: String,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
    onAccountDeleted: () -> Unit = onLogout,
    initialAccount: AccountDto? = null,
    isDarkTheme: Boolean = false,
    onDarkThemeChanged: (Boolean) -> Unit = {},
    onTrainerDisconnected: () -> Unit = {}
) {
    // The factory is remembered per `repository`. `viewModel()` only asks the factory to create an
    // instance when the current ViewModelStore has none of this class, so a rebuilt factory does
    // not replace a view model that already exists.
    val profileViewModelFactory = remember(repository) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // `require` throws `IllegalArgumentException` if this factory is asked for any
                // class the profile view model cannot be assigned to.
                require(modelClass.isAssignableFrom(ClientProfileViewModel::class.java))
                @Suppress("UNCHECKED_CAST")
                return ClientProfileViewModel(repository) as T
            }
        }
    }
    val profileViewModel: ClientProfileViewModel = viewModel(factory = profileViewModelFactory)
    val profileState by profileViewModel.state.collectAsStateWithLifecycle()
    // This factory is keyed on both `accountId` and the repository, and it passes the account id
    // into the weight history view model at construction.
    val weightViewModelFactory = remember(accountId, weightHistoryRepository) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                require(modelClass.isAssignableFrom(WeightHistoryViewModel::class.java))
                @Suppress("UNCHECKED_CAST")
                return WeightHistoryViewModel(weightHistoryRepository, accountId) as T
            }
        }
    }
    val weightViewModel: WeightHistoryViewModel = viewModel(factory = weightViewModelFactory)
    val weightState by weightViewModel.state.collectAsStateWithLifecycle()
    // `initialAccount` is handed to the account view model when it is created, so it can start
    // from an already known account instead of an empty one.
    val accountViewModelFactory = remember(repository, initialAccount) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                require(modelClass.isAssignableFrom(ProfileAccountViewModel::class.java))
                @Suppress("UNCHECKED_CAST")
                return ProfileAccountViewModel(repository, initialAccount) as T
            }
        }
    }
    val accountViewModel: ProfileAccountViewModel = viewModel(factory = accountViewModelFactory)
    val accountState by accountViewModel.state.collectAsStateWithLifecycle()
    // The context is read during composition so that the picker callback below can reach its
    // `contentResolver` when the result comes back later.
    val context = LocalContext.current
    // `GetContent` delivers a null URI when the user backs out of the picker, so only a chosen
    // image triggers an avatar upload.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) accountViewModel.uploadAvatar(uri, context.contentResolver)
    }

    // The effect is keyed on the profile and weight view model instances, so the three loads run
    // when the route first enters composition and run again only if either instance changes. The
    // account refresh is not part of the key and simply runs alongside the other two.
    LaunchedEffect(profileViewModel, weightViewModel) {
        profileViewModel.loadProfile()
        weightViewModel.refresh()
        accountViewModel.refresh()
    }

    // Every callback is a bound method reference or a small lambda, so the screen stays free of
    // view model types. The slot lambdas build their own sub-routes from the repositories and the
    // account id.
    ClientProfileScreen(
        state = profileState,
        weightState = weightState,
        accountState = accountState,
        isDarkTheme = isDarkTheme,
        onDarkThemeChanged = onDarkThemeChanged,
        modifier = modifier,
        onRetry = profileViewModel::loadProfile,
        onRetryWeight = weightViewModel::refresh,
        onAddWeight = weightViewModel::add,
        onUpdateWeight = weightViewModel::update,
        onKeepLocalWeight = weightViewModel::keepLocal,
        onUseServerWeight = weightViewModel::useServer,
        onClearWeightError = weightViewModel::clearError,
        onSaveProfile = profileViewModel::saveProfile,
        onClearProfileSaveError = profileViewModel::clearSaveError,
        onLogout = onLogout,
        onChooseAvatar = { avatarPicker.launch("image/*") },
        onDeleteAvatar = accountViewModel::deleteAvatar,
        onChangePassword = accountViewModel::changePassword,
        onClearAccountMessages = accountViewModel::clearMessages,
        trainerAccessContent = { ClientTrainerAccessRoute(repository, onTrainerDisconnected) },
        accountExportContent = { AccountExportSection(repository, false) },
        accountDeletionContent = { AccountDeletionSection(false, repository::deleteAccount, onAccountDeleted) },
        progressPhotoContent = { ClientProgressPhotosEntry(repository = repository, accountId = accountId) },
        bodyMeasurementContent = { BodyMeasurementHistoryRoute(bodyMeasurementRepository, accountId) }
    )
}

/**
 * Stateless apart from three UI flags. All data arrives in the three state objects, and every user
 * action leaves through a callback.
 */
@Composable
fun ClientProfileScreen(
    state: ClientProfileUiState,
    weightState: WeightHistoryUiState,
    accountState: ProfileAccountUiState,
    isDarkTheme: Boolean = false,
    onDarkThemeChanged: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
    onRetry: () -> Unit,
    onRetryWeight: () -> Unit,
    onAddWeight: (Double, Long) -> Unit,
    onUpdateWeight: (String, Double, Long) -> Unit,
    onKeepLocalWeight: (String) -> Unit,
    onUseServerWeight: (String) -> Unit,
    onClearWeightError: () -> Unit,
    onSaveProfile: (Int, Int, Int, String) -> Unit = { _, _, _, _ -> },
    onClearProfileSaveError: () -> Unit = {},
    onLogout: () -> Unit,
    onChooseAvatar: () -> Unit,
    onDeleteAvatar: () -> Unit,
    onChangePassword: (String, String) -> Unit,
    onClearAccountMessages: () -> Unit,
    trainerAccessContent: @Composable () -> Unit,
    accountExportContent: @Composable () -> Unit = {},
    accountDeletionContent: @Composable () -> Unit = {},
    progressPhotoContent: @Composable () -> Unit = {}, bodyMeasurementContent: @Composable () -> Unit = {}
) {
    // `isEditing` uses plain `remember`, so an open edit dialog does not survive a configuration
    // change. The tab choice and the password dialog use `rememberSaveable` and are restored.
    var isEditing by remember { mutableStateOf(false) }
    var isSettingsTab by rememberSaveable { mutableStateOf(false) }
    var showPasswordDialog by rememberSaveable { mutableStateOf(false) }
    // `profileSaveVersion` acts as a counter. Each change restarts this effect, and any value
    // above zero closes the edit dialog; for example, a change from 1 to 2 sets `isEditing` to
    // false. The initial 0 is ignored, so first composition does nothing.
    LaunchedEffect(state.profileSaveVersion) { if (state.profileSaveVersion > 0) isEditing = false }
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The eyebrow, title and subtitle all switch on the active tab. Only the profile title
        // comes from string resources; the other texts are inline Russian.
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(
                if (isSettingsTab) "ПАРАМЕТРЫ АККАУНТА" else "ТВОЙ АККАУНТ",
                fontSize = 9.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.1.sp, color = muted, lineHeight = 12.sp
            )
            Text(
                if (isSettingsTab) "Настройки" else stringResource(R.string.profile),
                color = ink, style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold
            )
            Text(
                if (isSettingsTab) "Уведомления, доступ и безопасность аккаунта" else "Главное о тебе и твоём прогрессе",
                color = muted, fontSize = 12.sp, lineHeight = 18.sp
            )
        }
        ProfileSectionTabs(
            showSettings = isSettingsTab,
            onSelect = { isSettingsTab = it }
        )
        // Branch order matters. The spinner and the error card are shown only while no profile
        // exists. Once a profile is present, it is shown even during a reload or after a later
        // error. With no profile, no loading and no error, this area renders nothing.
        when {
            state.isLoading && state.profile == null -> Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 50.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                CircularProgressIndicator(color = forest)
                Text(stringResource(R.string.profile_loading), color = muted)
            }

            // The error card offers a retry that calls `onRetry`, which in the route is
            // `loadProfile` again.
            state.errorMessage != null && state.profile == null -> Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = paleSurface),
                border = BorderStroke(1.dp, border)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(22.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        text = state.errorMessage,
                        color = ink,
                        fontSize = 16.sp,
                        lineHeight = 23.sp
                    )
                    TextButton(onClick = onRetry) {
                        Text(
                            text = stringResource(R.string.profile_retry),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            state.profile != null -> {
                // The cache notice appears above both tabs whenever the shown profile came from a
                // stored copy rather than the network.
                if (state.loadedFromCache) Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = paleGreen)
                ) {
                    Text(
                        text = "Мы показываем последнюю сохранённую версию профиля. Попробуйте обновить экран, когда связь восстановится.",
                        modifier = Modifier.padding(18.dp),
                        color = ink,
                        fontSize = 13.sp,
                        lineHeight = 19.sp
                    )
                }
                // Profile-tab cards are placed inside the loaded-profile branch, so they appear
                // only after a profile exists. The settings cards further down sit outside the
                // `when` and do not wait for the profile.
                if (!isSettingsTab) {
                    ProfileAccountCard(
                        account = accountState.account,
                        avatarBytes = accountState.avatarBytes,
                        isLoading = accountState.isLoading,
                        isBusy = accountState.isBusy,
                        errorMessage = accountState.errorMessage,
                        onChooseAvatar = onChooseAvatar,
                        onDeleteAvatar = onDeleteAvatar
                    )
                    val profile = state.profile
                    // The first weight history entry, if any, overrides the weight stored in the
                    // profile. The card's edit button clears any earlier save error before opening
                    // the dialog, so a stale failure message is not shown.
                    ProfileMetricsCard(
                        profile = profile,
                        currentWeightKg = weightState.entries.firstOrNull()?.weightKg,
                        onEdit = {
                            onClearProfileSaveError()
                            isEditing = true
                        }
                    )
                    // The weight card receives the whole weight state. The keep-local and
                    // use-server callbacks take an entry id string.
                    WeightHistoryCard(
                        state = weightState,
                        onRetry = onRetryWeight,
                        onAdd = onAddWeight,
                        onUpdate = onUpdateWeight,
                        onKeepLocal = onKeepLocalWeight,
                        onUseServer = onUseServerWeight,
                        onClearError = onClearWeightError
                    )
                    bodyMeasurementContent()
                    progressPhotoContent()
                    GoalCard(profile.goal)
                }
            }
        }
        // The settings cards render whatever the profile load state is, because they depend only
        // on the account state and the slot content.
        if (isSettingsTab) {
            FitnessReminderSettingsCard()
            ThemeSettingsCard(isDarkTheme = isDarkTheme, onDarkThemeChanged = onDarkThemeChanged)
            ProfileSettingsCard(
                eyebrow = "ПРИВАТНОСТЬ",
                title = "Доступ тренера",
                subtitle = "Выбери, какие данные видит подключённый тренер.",
                icon = R.drawable.ic_activity,
                content = { trainerAccessContent() }
            )
            ProfileHelpCard()
            // Opening the password dialog first clears account messages, so the dialog and this
            // card do not show an error or info text left from an earlier action.
            ProfileSessionCard(
                account = accountState.account,
                errorMessage = accountState.errorMessage,
                infoMessage = accountState.infoMessage,
                isBusy = accountState.isBusy,
                onChangePassword = {
                    onClearAccountMessages()
                    showPasswordDialog = true
                },
                onLogout = onLogout
            )
            accountExportContent()
            accountDeletionContent()
        }
    }
    // The dialogs are placed after the scrolling column, not inside it. The edit dialog only
    // appears while a profile is loaded, even if `isEditing` is true.
    if (isEditing) {
        val profile = state.profile
        if (profile != null) EditClientProfileDialog(
            profile = profile,
            isSaving = state.isSavingProfile,
            errorMessage = state.saveErrorMessage,
            onDismiss = {
                if (!state.isSavingProfile) isEditing = false
            },
            onSave = onSaveProfile
        )
    }
    // Closing the password dialog also clears account messages, so its error or info text does not
    // linger on the session card.
    if (showPasswordDialog) {
        ChangePasswordDialog(
            isBusy = accountState.isBusy,
            errorMessage = accountState.errorMessage,
            infoMessage = accountState.infoMessage,
            onDismiss = { showPasswordDialog = false; onClearAccountMessages() },
            onSubmit = onChangePassword
        )
    }
}

/**
 * Two equal-width segments. Each one is paired with the boolean tab value it stands for, `false`
 * for profile and `true` for settings, and tapping a segment reports that value through
 * `onSelect`.
 */
@Composable
fun ProfileSectionTabs(showSettings: Boolean, onSelect: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(paleSurface, RoundedCornerShape(16.dp))
            .padding(5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // A segment counts as selected when its boolean equals `showSettings`. Exactly one of the
        // two matches, so exactly one gets the surface background and the `forest` tint.
        listOf("Профиль" to false, "Настройки" to true).forEach { (title, tab) ->
            val selected = showSettings == tab
            // `weight(1f)` on each box splits the row's width evenly between the two segments.
            Box(Modifier.weight(1f).height(40.dp)) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(if (selected) MaterialTheme.colorScheme.surface else Color.Transparent, RoundedCornerShape(12.dp))
                        .clickable { onSelect(tab) },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no content description because the text label next to it
                    // already names the segment.
                    Icon(
                        painter = painterResource(if (tab) R.drawable.ic_settings else R.drawable.ic_profile),
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = if (selected) forest else muted
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        title,
                        color = if (selected) forest else muted,
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * Shows height, weight and age in three equal cells, plus an edit button that calls `onEdit`.
 */
@Composable
private fun ProfileMetricsCard(profile: ClientProfileDto, currentWeightKg: Double?, onEdit: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, border)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            Text(
                text = stringResource(R.string.profile_metrics_title),
                color = ink,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                MetricCell(
                    label = stringResource(R.string.profile_height),
                    value = "${profile.heightCm} см",
                    modifier = Modifier.weight(1f)
                )
                MetricCell(
                    label = stringResource(R.string.profile_weight),
                    value = currentWeightKg?.let { "${formatWeight(it)} кг" } ?: "${profile.weightKg} кг",
                    modifier = Modifier.weight(1f)
                )
                MetricCell(
                    label = stringResource(R.string.profile_age),
                    value = pluralStringResource(R.plurals.age_years, profile.age, profile.age),
                    modifier = Modifier.weight(1f)
                )
            }
            TextButton(onClick = onEdit, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.action_edit), fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

@Composable
private fun MetricCell(label: String, value: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(text = label, color = muted, fontSize = 13.sp)
        Text(
            text = value,
            color = ink,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}

@Composable
private fun GoalCard(goal: String) {
    // Maps the three known goal codes to localized labels. Any other string, including an empty
    // one, is shown unchanged.
    val goalLabel = when (goal) {
        "GAIN" -> stringResource(R.string.client_goal_gain)
        "LOSE" -> stringResource(R.string.client_goal_lose)
        "MAINTAIN" -> stringResource(R.string.client_goal_maintain)
        else -> goal
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = stringResource(R.string.profile_goal),
                color = muted,
                fontSize = 14.sp
            )
            Text(
                text = goalLabel,
                color = forest,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Design-time preview of the profile tab with a sample profile (24 years, 180 cm, 76 kg, goal
 * GAIN), empty weight and account states, and no-op callbacks and slots.
 */
@Preview(showBackground = true)
@Composable
private fun ClientProfilePreview() {
    ZenreRoTheme {
        ClientProfileScreen(
            state = ClientProfileUiState(
                profile = ClientProfileDto(
                    age = 24,
                    heightCm = 180,
                    weightKg = 76,
                    goal = "GAIN"
                )
            ),
            weightState = WeightHistoryUiState(),
            accountState = ProfileAccountUiState(),
            isDarkTheme = false,
            onDarkThemeChanged = {},
            onRetry = {},
            onRetryWeight = {},
            onAddWeight = { _, _ -> },
            onUpdateWeight = { _, _, _ -> },
            onKeepLocalWeight = {},
            onUseServerWeight = {},
            onClearWeightError = {},
            onSaveProfile = { _, _, _, _ -> },
            onClearProfileSaveError = {},
            onLogout = {},
            onChooseAvatar = {},
            onDeleteAvatar = {},
            onChangePassword = { _, _ -> },
            onClearAccountMessages = {},
            trainerAccessContent = {},
            accountExportContent = {},
            accountDeletionContent = {}, progressPhotoContent = {}, bodyMeasurementContent = {}
        )
    }
}
