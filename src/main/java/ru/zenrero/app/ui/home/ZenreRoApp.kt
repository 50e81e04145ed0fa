/*
 * Builds the signed-in shell: a bottom navigation bar whose tabs depend on the role, and the
 * screen for the selected tab. The chosen tab and the sign-out confirmation flag are kept in
 * rememberSaveable state. Switching tabs only changes the saved name, and the when below picks the
 * matching screen. Screens that need a view model get one through viewModel with a factory lambda,
 * passing repositories and the account id; the other screens receive repositories directly. Only a
 * spinner shows until currentAccountId is known, and onSignOut runs from a profile's logout only
 * after the dialog is confirmed.
 */
package ru.zenrero.app.ui.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.zenrero.app.R
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.data.nutrition.NutritionRepository
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.weight.WeightHistoryRepository
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.data.workout.WorkoutSessionRepository
import ru.zenrero.app.ui.nutrition.NutritionScreen
import ru.zenrero.app.ui.profile.ClientProfileRoute
import ru.zenrero.app.ui.profile.TrainerProfileRoute
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.trainer.TrainerClientsScreen
import ru.zenrero.app.ui.workout.ClientWorkoutsScreen
import ru.zenrero.app.ui.workout.ClientWorkoutsViewModel
import ru.zenrero.app.ui.workout.TrainerProgramsScreen
import ru.zenrero.app.ui.workout.TrainerProgramsViewModel

/**
 * Each tab pairs its label string with its icon; the enum name is what gets saved as the selected
 * tab.
 */
private enum class HomeTab(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int) {
    HOME(R.string.home, R.drawable.ic_home),
    WORKOUTS(R.string.workouts, R.drawable.ic_workout),
    NUTRITION(R.string.nutrition, R.drawable.ic_nutrition),
    CLIENTS(R.string.trainer_clients, R.drawable.ic_clients),
    PROGRAMS(R.string.trainer_programs, R.drawable.ic_programs),
    PROFILE(R.string.profile, R.drawable.ic_profile),
}

/**
 * The two lists share only PROFILE: HOME, WORKOUTS and NUTRITION never appear for a trainer, and
 * CLIENTS and PROGRAMS never appear for a client.
 */
private val ClientTabs = listOf(HomeTab.HOME, HomeTab.WORKOUTS, HomeTab.NUTRITION, HomeTab.PROFILE)
private val TrainerTabs = listOf(HomeTab.CLIENTS, HomeTab.PROGRAMS, HomeTab.PROFILE)

/**
 * The signed-in part of the app: a client gets home, workouts, nutrition and profile tabs, a
 * trainer gets clients, programs and profile. Sign-out from a profile tab asks for confirmation.
 */
@Composable
fun ZenreRoApp(
    isTrainerMode: Boolean,
    authRepository: AuthRepository,
    exerciseCatalogRepository: ExerciseCatalogRepository,
    workoutProgramRepository: WorkoutProgramRepository,
    workoutSessionRepository: WorkoutSessionRepository,
    nutritionRepository: NutritionRepository,
    weightHistoryRepository: WeightHistoryRepository,
    bodyMeasurementRepository: BodyMeasurementRepository,
    currentAccountId: String?,
    currentAccount: AccountDto?,
    isDarkTheme: Boolean,
    onDarkThemeChanged: (Boolean) -> Unit,
    onSignOut: () -> Unit,
    onChangeTrainer: () -> Unit,
) {
    val tabs = if (isTrainerMode) TrainerTabs else ClientTabs
    // Kept by name so it survives recreation; a name from the other role's tabs falls back to the first tab.
    var selectedTabName by rememberSaveable { mutableStateOf(tabs.first().name) }
    // For example, a trainer whose restored name is "HOME" finds no match in TrainerTabs and sees
    // CLIENTS.
    val selectedTab = tabs.firstOrNull { it.name == selectedTabName } ?: tabs.first()
    var confirmSignOut by rememberSaveable { mutableStateOf(false) }
    // Profiles get this instead of onSignOut, so their logout only opens the confirmation dialog.
    val requestSignOut = { confirmSignOut = true }

    Scaffold(
        bottomBar = {
            NavigationBar {
                // A tab is highlighted by equality with selectedTab, so after a fallback the first
                // tab is highlighted even though the saved name differs.
                tabs.forEach { tab ->
                    NavigationBarItem(
                        selected = tab == selectedTab,
                        onClick = { selectedTabName = tab.name },
                        icon = { Icon(painterResource(tab.iconRes), contentDescription = null) },
                        label = { Text(stringResource(tab.titleRes)) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = forest,
                            selectedTextColor = forest,
                            indicatorColor = paleGreen,
                            unselectedIconColor = muted,
                            unselectedTextColor = muted,
                        ),
                    )
                }
            }
        },
    ) { innerPadding ->
        val modifier = Modifier.fillMaxSize().padding(innerPadding)
        // Every screen needs the account id; until the session is restored there is none to show.
        val accountId = currentAccountId
        if (accountId == null) {
            Box(modifier, contentAlignment = Alignment.Center) { CircularProgressIndicator(color = forest) }
            // return@Scaffold leaves only the content lambda, so the bottom bar and the dialog
            // below are still composed.
            return@Scaffold
        }
        when (selectedTab) {
            // viewModel { } runs its factory only when no instance exists yet for this owner and
            // key. The accountId captured at first creation therefore stays in that view model,
            // even if the account id changes later.
            HomeTab.HOME -> ClientHomeScreen(
                viewModel = viewModel {
                    ClientHomeViewModel(authRepository, workoutProgramRepository, workoutSessionRepository, nutritionRepository, accountId)
                },
                modifier = modifier,
            )
            HomeTab.WORKOUTS -> ClientWorkoutsScreen(
                viewModel = viewModel {
                    ClientWorkoutsViewModel(authRepository, workoutProgramRepository, workoutSessionRepository, accountId)
                },
                workoutSessionRepository = workoutSessionRepository,
                exerciseCatalogRepository = exerciseCatalogRepository,
                clientAccountId = accountId,
                modifier = modifier,
            )
            // The nutrition and trainer clients screens take repositories directly, with no view
            // model built here.
            HomeTab.NUTRITION -> NutritionScreen(
                repository = nutritionRepository,
                authRepository = authRepository,
                accountId = accountId,
                modifier = modifier,
            )
            HomeTab.CLIENTS -> TrainerClientsScreen(
                authRepository = authRepository,
                bodyMeasurementRepository = bodyMeasurementRepository,
                workoutProgramRepository = workoutProgramRepository,
                trainerAccountId = accountId,
                modifier = modifier,
            )
            HomeTab.PROGRAMS -> TrainerProgramsScreen(
                viewModel = viewModel {
                    TrainerProgramsViewModel(accountId, workoutProgramRepository, exerciseCatalogRepository)
                },
                modifier = modifier,
            )
            // Both profile routes get requestSignOut for logout but onSignOut directly for account
            // deletion, so deletion skips the confirmation dialog.
            HomeTab.PROFILE -> if (isTrainerMode) {
                TrainerProfileRoute(
                    repository = authRepository,
                    onLogout = requestSignOut,
                    onAccountDeleted = onSignOut,
                    modifier = modifier,
                    initialAccount = currentAccount,
                    isDarkTheme = isDarkTheme,
                    onDarkThemeChanged = onDarkThemeChanged,
                )
            } else {
                // Only the client profile gets the weight and measurement repositories and
                // onTrainerDisconnected, which is wired to onChangeTrainer.
                ClientProfileRoute(
                    repository = authRepository,
                    weightHistoryRepository = weightHistoryRepository,
                    bodyMeasurementRepository = bodyMeasurementRepository,
                    accountId = accountId,
                    onLogout = requestSignOut,
                    modifier = modifier,
                    onAccountDeleted = onSignOut,
                    initialAccount = currentAccount,
                    isDarkTheme = isDarkTheme,
                    onDarkThemeChanged = onDarkThemeChanged,
                    onTrainerDisconnected = onChangeTrainer,
                )
            }
        }
    }

    // The dialog is composed outside Scaffold, so it can appear over any tab. Dismissing or
    // cancelling only clears the flag, and confirming clears it before calling onSignOut.
    if (confirmSignOut) {
        AlertDialog(
            onDismissRequest = { confirmSignOut = false },
            title = { Text(stringResource(R.string.logout_confirm_title)) },
            text = { Text(stringResource(R.string.logout_confirm_message)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmSignOut = false
                    onSignOut()
                }) { Text(stringResource(R.string.logout_confirm_action), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { confirmSignOut = false }) { Text(stringResource(R.string.common_cancel), color = forest) }
            },
        )
    }
}
