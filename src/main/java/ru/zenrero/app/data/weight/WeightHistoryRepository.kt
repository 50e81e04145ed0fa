/*
 * Stores one account's weight entries in a local database and reconciles them with the remote API.
 * Reads are flows straight from the DAO. Add, update and delete check their input, write locally
 * and then call enqueueSync so that an upload can be scheduled. pendingEntries, markSynced,
 * markConflict and markSyncError are for a caller that pushes pending entries and records each
 * server reply, while refresh pulls server entries and merges them. An entry in conflict cannot be
 * edited or deleted until keepLocalAfterConflict or useServerAfterConflict settles it.
 */
package ru.zenrero.app.data.weight

import java.time.Instant
import java.util.UUID
import kotlin.math.round

import kotlinx.coroutines.flow.Flow

import ru.zenrero.app.data.local.WeightEntryEntity
import ru.zenrero.app.data.local.WeightHistoryDao
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.remote.WeightEntryDto
import ru.zenrero.app.data.session.SessionStore

class WeightHistoryRepository(
    private val dao: WeightHistoryDao,
    private val api: ZenreRoApi,
    private val sessionStore: SessionStore,
    private val enqueueSync: (String) -> Unit = {},
) {
    fun observeEntries(accountId: String): Flow<List<WeightEntryEntity>> = dao.observeEntries(accountId)

    fun observePendingCount(accountId: String): Flow<Int> = dao.observePendingCount(accountId)

    fun observeSyncErrorCount(accountId: String): Flow<Int> = dao.observeSyncErrorCount(accountId)

    fun observeConflictCount(accountId: String): Flow<Int> = dao.observeConflictCount(accountId)

    suspend fun refresh(accountId: String) {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт." }

        // With no stored token, refresh returns silently instead of failing.
        val token = sessionStore.readToken() ?: return
        val account = api.account(token)
        // Stops without merging if the session belongs to another account or its role is not
        // "CLIENT", so server data is never stored under the wrong accountId.
        if (account.id != accountId || account.role != "CLIENT") return

        val remoteEntries = api.clientWeightEntries(token).map { entry ->
            entry.toEntity(accountId)
        }
        dao.mergeRemoteEntries(accountId, remoteEntries)
    }

    suspend fun addEntry(
        accountId: String,
        weightKg: Double,
        measuredAtEpochMillis: Long,
    ): WeightEntryEntity {
        validate(accountId, weightKg, measuredAtEpochMillis)

        // The new entry gets a random UUID and the rounded weight, for example 72.46 becomes 72.5.
        val entry = WeightEntryEntity(
            UUID.randomUUID().toString(),
            accountId,
            weightKg.roundToOneDecimal(),
            measuredAtEpochMillis,
            0,
            1L,
            0L,
            accountId,
            false,
        )
        dao.upsert(entry)
        enqueueSync(accountId)
        return entry
    }

    suspend fun updateEntry(
        accountId: String,
        entryId: String,
        weightKg: Double,
        measuredAtEpochMillis: Long,
    ) {
        validate(accountId, weightKg, measuredAtEpochMillis)
        // The lookup is scoped to the account, so an entry id from another account is treated as
        // missing.
        val current = dao.findEntry(accountId, entryId)
            ?: throw IllegalArgumentException("Запись веса не найдена.")
        // The conflict check runs before the deleted check, so a deleted entry that is in conflict
        // reports the conflict.
        require(!current.hasConflict) { "Сначала разрешите конфликт этой записи." }
        require(!current.isDeleted) { "Удалённую запись нельзя изменить." }

        // Raising localRevision marks a newer local version to upload, and the old sync error is
        // cleared because it referred to the previous version.
        val updated = current.copy(
            weightKg = weightKg.roundToOneDecimal(),
            measuredAtEpochMillis = measuredAtEpochMillis,
            localRevision = current.localRevision + 1,
            syncErrorMessage = null,
        )
        dao.upsert(updated)
        enqueueSync(accountId)
    }

    suspend fun deleteEntry(
        accountId: String,
        entryId: String,
    ) {
        require(accountId.isNotBlank() && entryId.isNotBlank()) { "Не удалось определить запись веса." }
        val current = dao.findEntry(accountId, entryId)
            ?: throw IllegalArgumentException("Запись веса не найдена.")
        require(!current.hasConflict) { "Сначала разрешите конфликт этой записи." }
        // Deleting an entry that is already deleted does nothing and enqueues no sync.
        if (current.isDeleted) return

        // The row is kept with isDeleted set rather than removed, so the deletion itself can be
        // synced.
        val deleted = current.copy(
            isDeleted = true,
            localRevision = current.localRevision + 1,
            syncErrorMessage = null,
        )
        dao.upsert(deleted)
        enqueueSync(accountId)
    }

    suspend fun keepLocalAfterConflict(accountId: String, entryId: String): Boolean {
        val resolved = dao.resolveKeepLocal(accountId, entryId)
        // Only keeping the local version needs an upload; taking the server version enqueues
        // nothing.
        if (resolved) enqueueSync(accountId)
        return resolved
    }

    suspend fun useServerAfterConflict(accountId: String, entryId: String): Boolean =
        dao.resolveUseServer(accountId, entryId)

    suspend fun pendingEntries(accountId: String, limit: Int = 100): List<WeightEntryEntity> =
        dao.pendingEntries(accountId, limit)

    suspend fun markSynced(
        accountId: String,
        entryId: String,
        sentLocalRevision: Long,
        serverEntry: WeightEntryDto,
    ) {
        // Passes the revision that was sent, together with the server's revision and modifier, to
        // the DAO.
        dao.markSynced(
            accountId = accountId,
            entryId = entryId,
            sentLocalRevision = sentLocalRevision,
            serverRevision = serverEntry.revision,
            modifiedByAccountId = serverEntry.modifiedByAccountId,
        )
    }

    suspend fun markConflict(accountId: String, entryId: String, serverEntry: WeightEntryDto?) {
        // With no server entry, serverRevision is 0 and the server-side fields are null.
        dao.markConflict(
            accountId = accountId,
            entryId = entryId,
            message = "Вес изменён на другом устройстве или тренером. Выбери, какую версию сохранить.",
            serverRevision = serverEntry?.revision ?: 0,
            weightKg = serverEntry?.weightKg,
            measuredAtEpochMillis = serverEntry?.measuredAtEpochMillis,
            modifiedByAccountId = serverEntry?.modifiedByAccountId,
            isDeleted = serverEntry?.isDeleted,
        )
    }

    suspend fun markSyncError(accountId: String, entryId: String, message: String) {
        dao.markSyncError(accountId, entryId, message)
    }

    private fun validate(
        accountId: String,
        weightKg: Double,
        measuredAtEpochMillis: Long,
    ) {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт." }
        // The range is inclusive and checked before rounding, so 19.96 is rejected even though it
        // would round to 20.0.
        require(weightKg.isFinite() && weightKg in 20.0..500.0) { "Вес должен быть от 20 до 500 кг." }
        val measuredAt = runCatching { Instant.ofEpochMilli(measuredAtEpochMillis) }
            .getOrElse { throw IllegalArgumentException("Проверь дату измерения.") }
        // The upper bound moves with the clock: now plus one day.
        require(measuredAt >= MIN_MEASUREMENT_DATE && measuredAt <= Instant.now().plusSeconds(MAX_FUTURE_SECONDS)) {
            "Дата измерения должна быть не раньше 2000 года и не более чем на день вперёд."
        }
    }

    // kotlin.math.round sends exact halves to the even neighbour; for example, 72.46 gives 724.6,
    // which rounds to 725, then 72.5.
    private fun Double.roundToOneDecimal(): Double = round(this * 10.0) / 10.0

    private companion object {
        val MIN_MEASUREMENT_DATE: Instant = Instant.parse("2000-01-01T00:00:00Z")
        /**
         * 24 × 60 × 60 = 86400 seconds, one day.
         */
        const val MAX_FUTURE_SECONDS: Long = 24 * 60 * 60
    }
}
