/*
 * Uploads one account's pending weight-history entries to the server in a WorkManager background
 * job, then stores each server reply in the local database. The account id comes from input data
 * and the token from the stored session. The server account must match that id and have the CLIENT
 * role before anything is sent. Entries are read in batches, written one at a time, and marked
 * synced or in conflict. Server errors lead to failure, a retry, or the error being stored on
 * pending entries, and one API client serves the whole run.
 */
package ru.zenrero.app.data.weight

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.IOException
import java.util.concurrent.CancellationException
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.session.AndroidSessionStore

class WeightHistorySyncWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result {
        // A missing or blank account id fails the job, since there is no account to sync.
        val accountId = inputData.getString(KEY_ACCOUNT_ID)?.takeIf(String::isNotBlank)
            ?: return Result.failure()
        val dao = ZenreRoDatabase.getInstance(applicationContext).weightHistoryDao()
        val token = AndroidSessionStore(applicationContext).readToken() ?: return Result.failure()
        val api = ZenreRoApi()
        try {
            val account = api.account(token)
            // A different account or a non-client role ends with success, so WorkManager does not
            // reschedule work that cannot apply to this session.
            if (account.id != accountId || account.role != "CLIENT") return Result.success()
            // Pushes pending entries batch by batch until none are left.
            while (true) {
                val entries = dao.pendingEntries(accountId, limit = BATCH_SIZE)
                if (entries.isEmpty()) return Result.success()
                for (entry in entries) {
                    val response = api.writeClientWeightEntry(
                        token = token,
                        entryId = entry.id,
                        request = entry.toWriteRequest(),
                    )
                    when (response.outcome) {
                        "CONFLICT" -> {
                            val server = response.entry
                            dao.markConflict(
                                accountId = accountId,
                                entryId = entry.id,
                                message = "Вес изменён на другом устройстве или тренером. Выбери, какую версию сохранить.",
                                serverRevision = server?.revision ?: 0,
                                weightKg = server?.weightKg,
                                measuredAtEpochMillis = server?.measuredAtEpochMillis,
                                modifiedByAccountId = server?.modifiedByAccountId,
                                isDeleted = server?.isDeleted,
                            )
                        }
                        "UNCHANGED", "SAVED" -> {
                            val server = response.entry
                            // A reply that names another entry or has no positive revision is not
                            // taken as a save, so the whole run is retried.
                            if (server?.id != entry.id || server.revision <= 0) return Result.retry()
                            dao.markSynced(
                                accountId = accountId,
                                entryId = entry.id,
                                sentLocalRevision = entry.localRevision,
                                serverRevision = server.revision,
                                modifiedByAccountId = server.modifiedByAccountId,
                            )
                        }
                        else -> return Result.retry()
                    }
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: ApiException) {
            return when {
                error.statusCode == 401 -> Result.failure()
                // For example, 503 or 429 gives a retry, 401 stops the job, and 400 falls through
                // to the branch that stores the error message.
                error.statusCode == 408 || error.statusCode == 429 || error.statusCode >= 500 -> Result.retry()
                else -> {
                    // A non-retryable rejection is recorded on every pending entry.
                    dao.pendingEntries(accountId, limit = BATCH_SIZE).forEach { entry ->
                        dao.markSyncError(
                            accountId = accountId,
                            entryId = entry.id,
                            message = error.message.take(MAX_ERROR_LENGTH),
                        )
                    }
                    Result.success()
                }
            }
        } catch (_: IOException) {
            return Result.retry()
        } catch (_: Exception) {
            return Result.retry()
        } finally {
            // Runs on every exit path, including the early returns from inside the loop.
            api.close()
        }
    }

    companion object {
        /**
         * Input-data key under which the caller passes the account id.
         */
        const val KEY_ACCOUNT_ID = "weight_account_id"
        private const val BATCH_SIZE = 100
        private const val MAX_ERROR_LENGTH = 300
    }
}
