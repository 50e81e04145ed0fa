/*
 * Drives the app's screen flow from authentication events. An AuthViewModel, built by a local
 * factory, emits events that a LaunchedEffect turns into navigation and into updates of the role,
 * account id and account held here. Each NavHost screen reads authState for loading, info and
 * error text and sends user actions back to the view model, so routing decisions stay in this
 * composable. After sign-in, openAccount may query the client's trainers and then picks the route
 * from ClientAccessPolicy. openClientHome finishes the trainer step, and sign-out resets the held
 * account.
 */
package ru.zenrero.app.ui.navigation

import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.data.nutrition.NutritionRepository
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.weight.WeightHistoryRepository
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.data.workout.WorkoutSessionRepository
import ru.zenrero.app.ui.auth.AuthEvent
import ru.zenrero.app.ui.auth.AuthViewModel
import ru.zenrero.app.ui.auth.CheckEmailScreen
import ru.zenrero.app.ui.auth.PasswordRecoveryScreen
import ru.zenrero.app.ui.auth.SignInScreen
import ru.zenrero.app.ui.auth.SignUpScreen
import ru.zenrero.app.ui.home.ZenreRoApp
import ru.zenrero.app.ui.onboarding.ClientProfileScreen
import ru.zenrero.app.ui.onboarding.TrainerConnectionScreen

@Composable
fun ZenreRoNavigation(
    authRepository: AuthRepository,
    exerciseCatalogRepository: ExerciseCatalogRepository,
    workoutProgramRepository: WorkoutProgramRepository,
    workoutSessionRepository: WorkoutSessionRepository,
    nutritionRepository: NutritionRepository,
    weightHistoryRepository: WeightHistoryRepository,
    bodyMeasurementRepository: BodyMeasurementRepository,
    isDarkTheme: Boolean = false,
    onDarkThemeChanged: (Boolean) -> Unit = {},
    navController: NavHostController = rememberNavController(),
) {
    // Kept as the enum name so rememberSaveable can restore it. The home route turns trainer mode
    // on only when this equals "TRAINER", and it falls back to CLIENT after sign-out.
    var currentRoleName by rememberSaveable { mutableStateOf(AccountRole.CLIENT.name) }
    // Null before sign-in and after sign-out. Being saveable, it survives recreation.
    var currentAccountId by rememberSaveable { mutableStateOf<String?>(null) }
    // Held with plain remember, so after recreation this is null while the saveable role and id
    // keep their values.
    var currentAccount by remember { mutableStateOf<AccountDto?>(null) }
    val context = LocalContext.current
    // Remembering the factory keyed on authRepository rebuilds it only when the repository
    // instance changes. The ViewModel store still hands back the existing AuthViewModel.
    val authViewModel: AuthViewModel = viewModel(
        factory = remember(authRepository) {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Any other requested class fails here with IllegalArgumentException before
                    // the unchecked cast.
                    require(modelClass.isAssignableFrom(AuthViewModel::class.java))
                    return AuthViewModel(authRepository) as T
                }
            }
        },
    )
    // Collection pauses while the lifecycle is below STARTED, so screens show the latest state on
    // return.
    val authState by authViewModel.state.collectAsStateWithLifecycle()

    // Keyed on the view model, so this runs once per instance. The session restore is started
    // first. collect then suspends for the life of the composition and handles events one at a
    // time.
    LaunchedEffect(authViewModel) {
        authViewModel.restoreSession()
        authViewModel.events.collect { event ->
            when (event) {
                is AuthEvent.RegistrationAccepted -> navController.navigate("check-email/${Uri.encode(event.email)}") {
                    popUpTo("sign-up") { inclusive = true }
                }
                is AuthEvent.SignedIn -> openAccount(
                    authRepository = authRepository,
                    authViewModel = authViewModel,
                    navController = navController,
                    setRole = { currentRoleName = it },
                    setAccountId = { currentAccountId = it },
                    setAccount = { currentAccount = it },
                    account = event.account,
                )
                // Pushed on top of client-profile, which stays on the back stack. onChangeTrainer
                // relies on that.
                AuthEvent.ProfileSaved -> navController.navigate("trainer-connection")
                is AuthEvent.TrainerConnected -> {
                    // Shown with the app context before leaving, so the message outlives the
                    // trainer-connection screen.
                    Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                    openClientHome(navController) { currentRoleName = it }
                }
                // Clears the account and resets the role before navigating, so the next home entry
                // never sees stale data. Popping home inclusively plus launchSingleTop leaves one
                // sign-in entry.
                AuthEvent.SignedOut -> {
                    currentAccountId = null
                    currentAccount = null
                    currentRoleName = AccountRole.CLIENT.name
                    navController.navigate("sign-in") {
                        popUpTo("home") { inclusive = true }
                        launchSingleTop = true
                    }
                }
            }
        }
    }

    // Every other route is reached only through the event handler or screen callbacks.
    NavHost(navController = navController, startDestination = "sign-in") {
        composable("sign-in") {
            SignInScreen(
                onLogin = authViewModel::login,
                onOpenRegistration = {
                    authViewModel.clearMessages()
                    navController.navigate("sign-up")
                },
                onOpenRecovery = {
                    authViewModel.clearMessages()
                    navController.navigate("password-recovery")
                },
                isLoading = authState.isLoading,
                errorMessage = authState.errorMessage,
            )
        }

        // The form's role is stored before register is called, and register reads it back, so both
        // get the same value. openAccount later replaces it with the server's role.
        composable("sign-up") {
            SignUpScreen(
                onCreateAccount = { name, email, password, consentVersion, role ->
                    currentRoleName = role
                    authViewModel.register(name, email, password, currentRoleName, consentVersion)
                },
                onSignIn = {
                    authViewModel.clearMessages()
                    navController.popBackStack()
                },
                isLoading = authState.isLoading,
                formError = authState.errorMessage.orEmpty(),
            )
        }

        composable(
            route = "check-email/{email}",
            arguments = listOf(navArgument("email") { type = NavType.StringType }),
        ) { entry ->
            val email = Uri.decode(entry.arguments?.getString("email").orEmpty())
            CheckEmailScreen(
                email = email,
                infoMessage = authState.infoMessage,
                errorMessage = authState.errorMessage,
                isLoading = authState.isLoading,
                onContinueToSignIn = {
                    authViewModel.clearMessages()
                    navController.popBackStack("sign-in", inclusive = false)
                },
                onResend = { authViewModel.resendVerification(email) },
            )
        }

        composable("password-recovery") {
            PasswordRecoveryScreen(
                onBackToSignIn = {
                    authViewModel.clearMessages()
                    navController.popBackStack()
                },
                onSubmit = authViewModel::requestPasswordRecovery,
                isLoading = authState.isLoading,
                infoMessage = authState.infoMessage,
                errorMessage = authState.errorMessage,
            )
        }

        composable("client-profile") {
            ClientProfileScreen(
                onContinue = authViewModel::saveClientProfile,
                isLoading = authState.isLoading,
                errorMessage = authState.errorMessage,
            )
        }

        composable("trainer-connection") {
            TrainerConnectionScreen(
                onConnectTrainer = authViewModel::connectTrainer,
                isLoading = authState.isLoading,
                errorMessage = authState.errorMessage,
                infoMessage = authState.infoMessage,
            )
        }

        // Receives the held role, id and account. currentAccount can be null here after
        // recreation.
        composable("home") {
            ZenreRoApp(
                isTrainerMode = currentRoleName == "TRAINER",
                authRepository = authRepository,
                exerciseCatalogRepository = exerciseCatalogRepository,
                workoutProgramRepository = workoutProgramRepository,
                workoutSessionRepository = workoutSessionRepository,
                nutritionRepository = nutritionRepository,
                weightHistoryRepository = weightHistoryRepository,
                bodyMeasurementRepository = bodyMeasurementRepository,
                currentAccountId = currentAccountId,
                currentAccount = currentAccount,
                isDarkTheme = isDarkTheme,
                onDarkThemeChanged = onDarkThemeChanged,
                onSignOut = authViewModel::logout,
                onChangeTrainer = {
                    if (!navController.popBackStack("trainer-connection", inclusive = false)) {
                        // Reached when trainer-connection is no longer on the stack, for example
                        // after openAccount popped everything from sign-in. Home is replaced so
                        // back does not return to it.
                        navController.navigate("trainer-connection") {
                            popUpTo("home") { inclusive = true }
                            launchSingleTop = true
                        }
                    }
                },
            )
        }
    }
}

/**
 * Handles a successful sign-in. It records the account, checks for trainers when needed, and then
 * routes to the policy's destination or back to sign-in on failure.
 */
private suspend fun openAccount(
    authRepository: AuthRepository,
    authViewModel: AuthViewModel,
    navController: NavHostController,
    setRole: (String) -> Unit,
    setAccountId: (String?) -> Unit,
    setAccount: (AccountDto?) -> Unit,
    account: AccountDto,
) {
    // valueOf throws for names the enum lacks, so any unknown role string is treated as CLIENT.
    val role = runCatching { AccountRole.valueOf(account.role) }.getOrDefault(AccountRole.CLIENT)
    // State is set before the network check, so it stays set even when the check fails below.
    setRole(role.name)
    setAccountId(account.id)
    setAccount(account)
    // Trainers are only looked up for clients that already have a profile.
    val hasTrainer = role == AccountRole.CLIENT && account.hasProfile && try {
        // Resumed on the main thread, where navigate() must run, whatever thread the network call ends on.
        withContext(Dispatchers.Main.immediate) { authRepository.clientTrainers() }.isNotEmpty()
    } catch (error: Exception) {
        // Rethrown so a cancelled effect is not shown as a connection error.
        if (error is CancellationException) throw error
        authViewModel.reportError("Не удалось проверить подключение к тренеру. Проверьте интернет и войдите снова.")
        // On a failed trainer lookup the user is returned to a single sign-in entry with the
        // error, and no destination is chosen.
        navController.navigate("sign-in") {
            popUpTo("sign-in") { inclusive = true }
            launchSingleTop = true
        }
        return
    }
    // hasTrainer is false without a request for trainers and for clients without a profile.
    // Popping sign-in inclusively removes the auth screens from back navigation.
    navController.navigate(ClientAccessPolicy.destination(role, account.hasProfile, hasTrainer)) {
        popUpTo("sign-in") { inclusive = true }
        launchSingleTop = true
    }
}

/**
 * Called only after a trainer connects, which is why the role is forced to CLIENT.
 */
private fun openClientHome(
    navController: NavHostController,
    setRole: (String) -> Unit,
) {
    setRole(AccountRole.CLIENT.name)
    navController.navigate("home") {
        // This pops only if sign-in is still on the stack. If openAccount already removed it,
        // screens below stay.
        popUpTo("sign-in") { inclusive = true }
        launchSingleTop = true
    }
}
