/*
 * Hosts the whole app as a single Compose activity that restores the saved dark-theme choice,
 * turns on edge-to-edge drawing and refreshes fitness reminders before showing the UI. A coroutine
 * asks the update repository about newer builds, and its answer goes into Compose state. The root
 * composable then draws the navigation graph with the container's repositories, plus an update
 * dialog on top while that state is non-null. Both dialog actions go through the same
 * postpone-and-clear step.
 */
package ru.zenrero.app

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.zenrero.app.data.AppContainer
import ru.zenrero.app.data.remote.AppUpdateDto
import ru.zenrero.app.data.reminder.FitnessReminderScheduler
import ru.zenrero.app.ui.navigation.ZenreRoNavigation
import ru.zenrero.app.ui.theme.ZenreRoTheme

class MainActivity : ComponentActivity() {

    /**
     * Lazy, so the container is built on first use, when applicationContext is already valid.
     */
    private val appContainer by lazy { AppContainer(applicationContext) }

    /**
     * Compose state, so when the update check writes a result here, recomposition shows or hides
     * the dialog.
     */
    private var updatePrompt by mutableStateOf<AppUpdateDto?>(null)

    /**
     * Read by both the theme and the navigation, so a toggle recomposes the whole tree at once.
     */
    private var darkThemeEnabled by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved choice, the default follows the current night mode. For example, a system
        // set to dark gives true until the user toggles the theme and a value is stored.
        darkThemeEnabled = getSharedPreferences("zenrero_appearance", MODE_PRIVATE)
            .getBoolean("dark_theme", resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        // Runs on every onCreate, including when the activity is recreated after a configuration
        // change.
        FitnessReminderScheduler.refreshAll(applicationContext)

        // Tied to the activity lifecycle, so the check is cancelled if the activity is destroyed.
        // A null result leaves no dialog.
        lifecycleScope.launch {
            updatePrompt = appContainer.appUpdateRepository.checkForUpdate(BuildConfig.VERSION_CODE)
        }

        setContent {
            ZenreRoTheme(darkTheme = darkThemeEnabled) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    ZenreRoNavigation(
                        authRepository = appContainer.authRepository,
                        exerciseCatalogRepository = appContainer.exerciseCatalogRepository,
                        workoutProgramRepository = appContainer.workoutProgramRepository,
                        workoutSessionRepository = appContainer.workoutSessionRepository,
                        nutritionRepository = appContainer.nutritionRepository,
                        weightHistoryRepository = appContainer.weightHistoryRepository,
                        bodyMeasurementRepository = appContainer.bodyMeasurementRepository,
                        isDarkTheme = darkThemeEnabled,
                        onDarkThemeChanged = { enabled ->
                            darkThemeEnabled = enabled
                            getSharedPreferences("zenrero_appearance", MODE_PRIVATE)
                                .edit()
                                .putBoolean("dark_theme", enabled)
                                .apply()
                        }
                    )
                    // A local copy lets the delegated property be smart-cast and gives the button
                    // lambdas a stable non-null value.
                    val activeUpdate = updatePrompt
                    if (activeUpdate != null) {
                        AlertDialog(
                            onDismissRequest = { postponeUpdate(activeUpdate) },
                            confirmButton = {
                                TextButton(onClick = { openUpdate(activeUpdate) }) { Text("Скачать") }
                            },
                            dismissButton = {
                                TextButton(onClick = { postponeUpdate(activeUpdate) }) { Text("Позже") }
                            },
                            title = { Text("Доступно обновление " + activeUpdate.versionName) },
                            text = { Text(activeUpdate.releaseNotes) }
                        )
                    }
                }
            }
        }
    }

    /**
     * Records the postponement in the repository, then hides the dialog by clearing the state.
     */
    private fun postponeUpdate(update: AppUpdateDto) {
        appContainer.appUpdateRepository.postpone(update)
        updatePrompt = null
    }

    /**
     * Postpones before launching the browser, so the dialog is gone even if no app can open the
     * link.
     */
    private fun openUpdate(update: AppUpdateDto) {
        appContainer.appUpdateRepository.postpone(update)
        updatePrompt = null
        // Catches a failed launch, such as no activity handling the URL, and shows a toast instead
        // of crashing.
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.downloadUrl)))
        }.onFailure {
            Toast.makeText(this, "Не удалось открыть страницу загрузки.", Toast.LENGTH_LONG).show()
        }
    }
}
