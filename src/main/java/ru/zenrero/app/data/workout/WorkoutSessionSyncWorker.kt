/*
 * Uploads one locally edited workout session to the server as a background job and records the
 * result in the local database. doWork reads the session id from input data and skips the upload
 * unless the session is PENDING with unsent local revisions. It then checks that the stored
 * token's account owns the session, reloads it, sends it, and maps the server's outcome to a
 * synced, conflict or error mark. HTTP and network failures become WorkManager results: retry for
 * transient ones, and failure for a missing id, a missing token or a 401.
 */
package ru.zenrero.app.data.workout

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.serialization.json.Json

import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.data.session.AndroidSessionStore

class WorkoutSessionSyncWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {
    /**
     * Writes default values and nulls explicitly, so the conflict snapshot stored below keeps
     * every field of the DTO.
     */
    private val json = Json {
        encodeDefaults = true
        explicitNulls = true
    }

    override suspend fun doWork(): Result {
        val sessionId = inputData.getString(KEY_SESSION_ID) ?: return Result.failure()
        val dao = ZenreRoDatabase.getInstance(applicationContext).workoutSessionDao()
        // A session that no longer exists has nothing to upload, so the job ends as success
        // instead of retrying.
        val loaded = dao.workoutSessionForSync(sessionId) ?: return Result.success()
        val session = loaded.session
        // For example, localRevision 3 with syncedLocalRevision 3 means the latest edit was
        // already sent.
        if (session.syncStatus != "PENDING" || session.localRevision <= session.syncedLocalRevision) {
            return Result.success()
        }
        val token = AndroidSessionStore(applicationContext).readToken() ?: return Result.failure()
        val api = ZenreRoApi()
        return try {
            val currentAccount = api.account(token)
            // A session owned by a different account than the token's is left untouched, and
            // success stops further attempts.
            if (currentAccount.id != session.clientAccountId) return Result.success()
            // Reload after the network call: the session may have changed meanwhile.
            val freshLoaded = dao.workoutSessionForSync(sessionId) ?: return Result.success()
            val freshSession = freshLoaded.session
            if (
                freshSession.syncStatus != "PENDING" ||
                freshSession.localRevision <= freshSession.syncedLocalRevision
            ) {
                return Result.success()
            }
            val request = freshLoaded.toSyncRequest(freshSession.serverRevision)
            val response = api.syncWorkoutSession(token, request)
            when (response.outcome) {
                OUTCOME_SYNCED, OUTCOME_UNCHANGED -> {
                    // A SYNCED or UNCHANGED answer without the current copy cannot be recorded, so
                    // the job retries.
                    val current = response.current ?: return Result.retry()
                    if (current.session.id != sessionId) {
                        dao.markWorkoutSyncError(sessionId, "Сервер вернул другую тренировку.")
                        return Result.success()
                    }
                    // Stores the revision that was actually sent, so edits made after the reload
                    // still count as unsent.
                    dao.markWorkoutSynced(sessionId, freshSession.localRevision, current.revision)
                }
                OUTCOME_CONFLICT -> {
                    // The server copy is kept only if it matches this session and assignment and
                    // has a positive revision; otherwise the session gets an error mark.
                    val current = response.current?.takeIf {
                        it.session.id == sessionId &&
                            it.session.assignmentId == freshSession.assignmentId &&
                            it.revision > 0
                    }
                    if (current != null) {
                        dao.markWorkoutConflict(
                            sessionId,
                            current.revision,
                            json.encodeToString(SyncedWorkoutSessionDto.serializer(), current),
                        )
                    } else {
                        dao.markWorkoutSyncError(
                            sessionId,
                            "Сервер сообщил о конфликте, но не прислал актуальную версию тренировки.",
                        )
                    }
                }
                else -> dao.markWorkoutSyncError(
                    sessionId,
                    "Сервер вернул неизвестный результат синхронизации.",
                )
            }
            Result.success()
        } catch (error: CancellationException) {
            // Rethrown so that the generic catch below does not turn a stopped job into a retry.
            throw error
        } catch (error: ApiException) {
            when {
                error.statusCode == 401 -> Result.failure()
                // Timeouts, rate limits and server errors are retried; other client errors are
                // saved on the session, cut to 300 characters, and end the job.
                error.statusCode == 408 || error.statusCode == 429 || error.statusCode >= 500 -> Result.retry()
                else -> {
                    dao.markWorkoutSyncError(sessionId, error.message.take(MAX_ERROR_LENGTH))
                    Result.success()
                }
            }
        } catch (_: IOException) {
            Result.retry()
        } catch (_: Exception) {
            Result.retry()
        } finally {
            // Runs on every path, including the early returns inside try.
            api.close()
        }
    }

    companion object {
        const val KEY_SESSION_ID = "workout_session_id"

        private const val OUTCOME_SYNCED = "SYNCED"
        private const val OUTCOME_UNCHANGED = "UNCHANGED"
        private const val OUTCOME_CONFLICT = "CONFLICT"
        private const val MAX_ERROR_LENGTH = 300
    }
}
