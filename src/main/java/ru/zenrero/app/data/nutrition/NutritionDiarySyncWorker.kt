/*
 * Uploads a signed-in client's pending food diary entries to the server in batches as a
 * WorkManager job, then reconciles nutrition goal settings. doWork reads the account id and token,
 * runs syncDiary and maps any thrown error to a WorkManager result. syncDiary checks each batch's
 * acknowledgements against what was sent before recording them locally, and only calls
 * syncNutritionGoals once no entries are pending. Goal sync compares local and synced revisions to
 * decide whether to pull the server copy or push local values against a base revision, re-reading
 * both sides for a bounded number of attempts.
 */
package ru.zenrero.app.data.nutrition

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import java.io.IOException
import java.util.concurrent.CancellationException
import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.local.NutritionDao
import ru.zenrero.app.data.local.NutritionGoalSettingsEntity
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.remote.NutritionDiarySyncAcknowledgementDto
import ru.zenrero.app.data.remote.NutritionDiarySyncEntryDto
import ru.zenrero.app.data.remote.NutritionDiarySyncRequestDto
import ru.zenrero.app.data.remote.NutritionGoalSettingsDto
import ru.zenrero.app.data.remote.NutritionGoalSettingsWriteRequestDto
import ru.zenrero.app.data.session.AndroidSessionStore

class NutritionDiarySyncWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result {
        // A missing or blank account id fails permanently, because retrying the same input data
        // cannot succeed.
        val accountId = inputData.getString(KEY_ACCOUNT_ID)?.takeIf(String::isNotBlank) ?: return Result.failure()
        val dao = ZenreRoDatabase.getInstance(applicationContext).nutritionDao()
        val token = AndroidSessionStore(applicationContext).readToken() ?: return Result.failure()
        val api = ZenreRoApi()
        // The CancellationException catch must stay before the generic Exception catch. Kotlin's
        // coroutine CancellationException is this same JVM class, so rethrowing it keeps a
        // cancelled job from being reported as a retry.
        return try {
            syncDiary(dao, api, token, accountId)
        } catch (e: ApiException) {
            handleApiError(e, dao, accountId)
        } catch (_: IOException) {
            Result.retry()
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            Result.retry()
        } finally {
            // The client is closed on every path, including the rethrown cancellation.
            api.close()
        }
    }

    private suspend fun syncDiary(
        dao: NutritionDao,
        api: ZenreRoApi,
        token: String,
        accountId: String,
    ): Result {
        val me = api.account(token)
        // A token belonging to another account or to a non-client role ends the job as success
        // without touching local data, so WorkManager does not keep retrying it.
        if (me.id != accountId || me.role != "CLIENT") return Result.success()

        while (true) {
            // The loop ends only when pendingEntries returns an empty list, so it relies on
            // acknowledged rows no longer being returned as pending.
            val pending = dao.pendingEntries(accountId, BATCH_SIZE)
            if (pending.isEmpty()) break
            val pendingById = pending.associateBy(FoodDiaryEntryEntity::id)
            val response = api.syncNutritionDiary(
                token,
                NutritionDiarySyncRequestDto(
                    entries = pending.map { entity ->
                        NutritionDiarySyncEntryDto(
                            id = entity.id,
                            localRevision = entity.localRevision,
                            foodId = entity.foodId,
                            foodName = entity.foodNameSnapshot,
                            mealType = entity.mealType,
                            dayKey = entity.dayKey,
                            quantityGrams = entity.quantityGrams,
                            calories = entity.calories,
                            proteinGrams = entity.proteinGrams,
                            fatGrams = entity.fatGrams,
                            carbohydratesGrams = entity.carbohydratesGrams,
                            loggedAtEpochMillis = entity.loggedAtEpochMillis,
                            isDeleted = entity.isDeleted,
                        )
                    },
                ),
            )
            // The size check catches duplicate acknowledgements that the set comparison misses:
            // for pending ids a, b, c, a reply of a, b, b has the right size but a different id
            // set, while a reply of a, b, c, c has the right set but the wrong size.
            if (response.entries.size != pendingById.size) return Result.retry()
            if (response.entries.map(NutritionDiarySyncAcknowledgementDto::id).toSet() != pendingById.keys) {
                return Result.retry()
            }
            response.entries.forEach { accepted ->
                val submitted = pendingById[accepted.id] ?: return Result.retry()
                // Each acknowledgement must echo the submitted localRevision and carry a positive
                // serverRevision. On the first mismatch the run retries, but acknowledgements
                // already applied earlier in the same batch stay applied.
                if (
                    accepted.localRevision != submitted.localRevision ||
                    accepted.serverRevision <= 0
                ) {
                    return Result.retry()
                }
                dao.applySyncAcknowledgement(
                    accountId,
                    accepted.id,
                    accepted.localRevision,
                    accepted.serverRevision,
                    accepted.isDeleted,
                )
            }
        }
        // Goal settings are synced only after every diary batch has been acknowledged, and a false
        // result asks WorkManager to retry.
        return if (syncNutritionGoals(dao, api, token, accountId)) Result.success() else Result.retry()
    }

    private suspend fun handleApiError(
        error: ApiException,
        dao: NutritionDao,
        accountId: String,
    ): Result = when {
        // 401 fails without retry. 408, 429 and any 5xx status retry.
        error.statusCode == 401 -> Result.failure()
        error.statusCode == 408 || error.statusCode == 429 || error.statusCode >= 500 -> Result.retry()
        else -> {
            // Other statuses mark at most the first BATCH_SIZE pending entries with the message
            // cut to 300 characters, then report success so a rejected request is not resent in a
            // loop.
            dao.pendingEntries(accountId, BATCH_SIZE).forEach { entity ->
                dao.markEntrySyncError(accountId, entity.id, error.message.take(MAX_ERROR_LENGTH))
            }
            Result.success()
        }
    }

    private suspend fun syncNutritionGoals(
        dao: NutritionDao,
        api: ZenreRoApi,
        token: String,
        accountId: String,
    ): Boolean {
        // Each attempt re-reads both the local row and the server copy, so edits made between
        // attempts are picked up.
        repeat(MAX_GOAL_SYNC_ATTEMPTS) {
            val local = dao.goalSettings(accountId)
            val remote = api.nutritionGoalSettings(token).settings
            if (local == null) {
                if (remote != null) dao.mergeRemoteGoalSettings(accountId, remote.asEntity(accountId))
                return true
            }
            // Nothing local is waiting to upload, so the server copy wins.
            if (local.localRevision <= local.syncedLocalRevision) {
                if (remote == null) {
                    // Server has no settings: mark the local ones as pending so they are uploaded again.
                    val current = dao.goalSettings(accountId) ?: return@repeat
                    // Lowering syncedLocalRevision below localRevision makes the row pending
                    // again; for example, localRevision 4 gives synced 3, so the next attempt
                    // uploads with baseRevision 0.
                    dao.saveGoalSettings(
                        current.copy(serverRevision = 0, syncedLocalRevision = current.localRevision - 1),
                    )
                    return@repeat
                }
                // The server values replace the local ones but keep the local localRevision, so
                // the counter never moves backwards and the row is not left pending.
                dao.mergeRemoteGoalSettings(
                    accountId,
                    remote.asEntity(accountId, localRevision = local.localRevision),
                )
                return true
            }

            // baseRevision is the last server revision seen; the server answers CONFLICT when
            // its copy has moved on.
            val response = api.saveNutritionGoalSettings(
                token,
                NutritionGoalSettingsWriteRequestDto(
                    baseRevision = local.serverRevision,
                    caloriesKcal = local.caloriesKcal,
                    proteinGrams = local.proteinGrams,
                    fatGrams = local.fatGrams,
                    carbohydratesGrams = local.carbohydratesGrams,
                    activityLevel = local.activityLevel,
                ),
            )
            when (response.outcome) {
                "SAVED" -> {
                    val saved = response.settings ?: return false
                    if (saved.revision <= 0) return false
                    dao.acknowledgeGoalSettings(accountId, local.localRevision, saved.revision)
                    // If the row was edited again while the save was in flight, it is still
                    // pending and the next attempt uploads the newer values.
                    if (dao.pendingGoalSettings(accountId) == null) return true
                }
                "CONFLICT" -> {
                    val serverSettings = response.settings ?: return false
                    if (serverSettings.revision <= 0) return false
                    // A conflict whose server values already equal the local ones is treated as a
                    // successful save at the server's revision.
                    if (local.hasSameValues(serverSettings)) {
                        dao.acknowledgeGoalSettings(
                            accountId,
                            local.localRevision,
                            serverSettings.revision,
                        )
                        if (dao.pendingGoalSettings(accountId) == null) return true
                    } else {
                        val current = dao.goalSettings(accountId) ?: return@repeat
                        // Only the base revision is updated, so the local values remain pending
                        // and the next attempt pushes them against the newer server revision.
                        dao.saveGoalSettings(current.copy(serverRevision = serverSettings.revision))
                    }
                }
                else -> return false
            }
        }
        // Once all five attempts are used up without settling, the caller turns this false into a
        // retry.
        return false
    }

    /**
     * By default localRevision is taken from the server revision. Setting syncedLocalRevision to
     * the same value marks the stored row as fully synced.
     */
    private fun NutritionGoalSettingsDto.asEntity(
        accountId: String,
        localRevision: Long = revision.toLong(),
    ): NutritionGoalSettingsEntity = NutritionGoalSettingsEntity(
        accountId = accountId,
        caloriesKcal = caloriesKcal,
        proteinGrams = proteinGrams,
        fatGrams = fatGrams,
        carbohydratesGrams = carbohydratesGrams,
        activityLevel = activityLevel,
        updatedAtEpochMillis = updatedAtEpochMillis,
        serverRevision = revision,
        localRevision = localRevision,
        syncedLocalRevision = localRevision,
    )

    /**
     * Only user-visible values are compared; revisions and updatedAtEpochMillis are ignored.
     */
    private fun NutritionGoalSettingsEntity.hasSameValues(
        dto: NutritionGoalSettingsDto,
    ): Boolean = caloriesKcal == dto.caloriesKcal &&
        proteinGrams == dto.proteinGrams &&
        fatGrams == dto.fatGrams &&
        carbohydratesGrams == dto.carbohydratesGrams &&
        activityLevel == dto.activityLevel

    companion object {
        const val KEY_ACCOUNT_ID = "nutrition_account_id"
        private const val BATCH_SIZE = 100
        private const val MAX_GOAL_SYNC_ATTEMPTS = 5
        private const val MAX_ERROR_LENGTH = 300
    }
}
