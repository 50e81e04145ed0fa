/*
 * Schedules background upload of workout sessions through WorkManager, with one unique work chain
 * per session id. enqueueSession builds a network-constrained one-time request for
 * WorkoutSessionSyncWorker that carries the session id. enqueuePendingForAccount reads the pending
 * ids from the DAO on an IO coroutine and passes each one to enqueueSession.
 */
package ru.zenrero.app.data.workout

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.zenrero.app.data.local.WorkoutSessionDao

class WorkoutSessionSyncScheduler(
    context: Context,
    private val dao: WorkoutSessionDao
) {
    private val appContext = context.applicationContext
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later calls still run.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun enqueueSession(sessionId: String) {
        val request = OneTimeWorkRequestBuilder<WorkoutSessionSyncWorker>()
            .setInputData(workDataOf(WorkoutSessionSyncWorker.KEY_SESSION_ID to sessionId))
            .setConstraints(CONNECTED_NETWORK)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, MIN_BACKOFF_SECONDS, TimeUnit.SECONDS)
            .build()

        // Repeated enqueues for the same session append to its existing chain, so those syncs run
        // in order. If the earlier work failed or was cancelled, a new chain replaces it.
        WorkManager.getInstance(appContext).enqueueUniqueWork(
            "$UNIQUE_WORK_PREFIX$sessionId",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request
        )
    }

    fun enqueuePendingForAccount(accountId: String) {
        ioScope.launch {
            dao.pendingWorkoutSessionIds(accountId).forEach(::enqueueSession)
        }
    }

    private companion object {
        const val UNIQUE_WORK_PREFIX = "workout-session-sync-"
        const val MIN_BACKOFF_SECONDS = 30L
        val CONNECTED_NETWORK: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }
}
