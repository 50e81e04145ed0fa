/*
 * Queues a one-time sync job for each account through WorkManager. The scheduler builds a request
 * that carries the account id as input data and runs only on a connected network. It then enqueues
 * the request under a unique name for that account.
 */
package ru.zenrero.app.data.nutrition

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

class NutritionDiarySyncScheduler(context: Context) {
    private val appContext = context.applicationContext

    fun enqueueForAccount(accountId: String) {
        // Blank ids are ignored, so nothing is queued for them.
        if (accountId.isBlank()) return
        val request = OneTimeWorkRequestBuilder<NutritionDiarySyncWorker>()
            .setInputData(workDataOf(NutritionDiarySyncWorker.KEY_ACCOUNT_ID to accountId))
            .setConstraints(CONNECTED_NETWORK)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()

        // New work is appended after any pending work for the same account, or replaces that
        // account's chain if its last work failed or was cancelled.
        WorkManager.getInstance(appContext).enqueueUniqueWork(
            "$UNIQUE_WORK_PREFIX$accountId",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request,
        )
    }

    private companion object {
        const val UNIQUE_WORK_PREFIX = "nutrition-diary-sync-"

        val CONNECTED_NETWORK = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }
}
