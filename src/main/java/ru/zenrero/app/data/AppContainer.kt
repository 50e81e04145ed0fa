/*
 * Builds the app's shared objects once: one API client, one session store and one database
 * instance. It passes DAOs, the API and callbacks into the repositories and sync schedulers.
 * Properties initialise top to bottom, so every scheduler and the auth repository are declared
 * above anything that captures them.
 */
package ru.zenrero.app.data

import android.content.Context
import ru.zenrero.app.data.appupdate.AppUpdateRepository
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.data.nutrition.NutritionDiarySyncScheduler
import ru.zenrero.app.data.nutrition.NutritionRepository
import ru.zenrero.app.data.reminder.FitnessReminderScheduler
import ru.zenrero.app.data.reminder.FitnessReminderSettingsStore
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.session.AndroidSessionStore
import ru.zenrero.app.data.weight.WeightHistoryRepository
import ru.zenrero.app.data.weight.WeightHistorySyncScheduler
import ru.zenrero.app.data.workout.ExerciseCatalogRepository
import ru.zenrero.app.data.workout.WorkoutProgramRepository
import ru.zenrero.app.data.workout.WorkoutSessionRepository
import ru.zenrero.app.data.workout.WorkoutSessionSyncScheduler

class AppContainer(context: Context) {
    /**
     * This single API instance is shared by the update, export, auth and weight-history
     * repositories.
     */
    private val api = ZenreRoApi()
    val appUpdateRepository = AppUpdateRepository(context, api)
    private val sessions = AndroidSessionStore(context)
    private val database = ZenreRoDatabase.getInstance(context)
    /**
     * The server archive download is passed as a function reference, so the export repository can
     * call the API without holding the client.
     */
    private val accountExportRepository = AccountExportRepository(
        database = database,
        cacheDirectory = context.cacheDir,
        downloadServerArchive = api::exportAccount,
    )
    private val workoutSyncScheduler = WorkoutSessionSyncScheduler(
        context = context,
        dao = database.workoutSessionDao(),
    )
    private val nutritionSyncScheduler = NutritionDiarySyncScheduler(context)
    private val weightSyncScheduler = WeightHistorySyncScheduler(context)
    /**
     * When an account becomes available, pending workout, nutrition and weight sync work is
     * enqueued for it. Deleting an account clears its local data, and reminders are reset only for
     * the "CLIENT" role.
     */
    val authRepository = AuthRepository(
        api = api,
        accountExportRepository = accountExportRepository,
        sessionStore = sessions,
        clientProfileDao = database.clientProfileDao(),
        onAccountAvailable = { accountId ->
            workoutSyncScheduler.enqueuePendingForAccount(accountId)
            nutritionSyncScheduler.enqueueForAccount(accountId)
            weightSyncScheduler.enqueueForAccount(accountId)
        },
        onAccountDeleted = { account ->
            AccountDataCleaner(database).clearDeletedAccount(account)
            if (account.role == "CLIENT") {
                // Stored reminder settings are cleared before refreshAll runs, so the refresh
                // happens after the reset.
                FitnessReminderSettingsStore.clear(context)
                FitnessReminderScheduler.refreshAll(context)
            }
        },
    )
    val exerciseCatalogRepository = ExerciseCatalogRepository(database.exerciseCatalogDao())
    val workoutProgramRepository = WorkoutProgramRepository(database.workoutProgramDao())
    /**
     * Repository writes trigger sync through bound scheduler method references, which are
     * evaluated at construction time.
     */
    val workoutSessionRepository = WorkoutSessionRepository(
        dao = database.workoutSessionDao(),
        enqueueSync = workoutSyncScheduler::enqueueSession,
    )
    val nutritionRepository = NutritionRepository(
        dao = database.nutritionDao(),
        onDiaryChanged = nutritionSyncScheduler::enqueueForAccount,
    )
    val weightHistoryRepository = WeightHistoryRepository(
        dao = database.weightHistoryDao(),
        api = api,
        sessionStore = sessions,
        enqueueSync = weightSyncScheduler::enqueueForAccount,
    )
    /**
     * This repository takes authRepository, so it must stay declared after it.
     */
    val bodyMeasurementRepository = BodyMeasurementRepository(
        dao = database.bodyMeasurementDao(),
        authRepository = authRepository,
    )
}
