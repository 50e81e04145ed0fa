package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface WeightHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: WeightEntryEntity)

    /**
     * A remote entry replaces the local row only when the local one has no unpushed edit and no
     * open conflict, and the server revision is not older than the stored one. Unknown ids are
     * inserted. Local rows absent from the list stay.
     */
    @Transaction
    suspend fun mergeRemoteEntries(accountId: String, remoteEntries: List<WeightEntryEntity>) {
        remoteEntries.forEach { remote ->
            val local = findEntry(accountId, remote.id)
            if (local == null || (!local.hasPendingChanges && !local.hasConflict && remote.serverRevision >= local.serverRevision)) {
                upsert(remote.asSyncedEntry())
            }
        }
    }

    /**
     * Keeps the local values and rebases them on the server revision from the conflict, so the
     * next push goes out against that revision. Returns false when the entry has no conflict.
     */
    @Transaction
    suspend fun resolveKeepLocal(accountId: String, entryId: String): Boolean {
        val entry = findEntry(accountId, entryId) ?: return false
        val serverRevision = entry.conflictServerRevision ?: return false
        upsert(
            entry.copy(
                serverRevision = serverRevision,
                localRevision = maxOf(entry.localRevision, entry.syncedLocalRevision + 1),
                syncErrorMessage = null,
                conflictServerRevision = null,
                conflictServerWeightKg = null,
                conflictServerMeasuredAtEpochMillis = null,
                conflictServerModifiedByAccountId = null,
                conflictServerIsDeleted = null,
            ),
        )
        return true
    }

    /**
     * Replaces the local values with the server copy stored with the conflict and marks the entry
     * synced. Returns false when there is no conflict or the server sent no entry.
     */
    @Transaction
    suspend fun resolveUseServer(accountId: String, entryId: String): Boolean {
        val entry = findEntry(accountId, entryId) ?: return false
        val serverRevision = entry.conflictServerRevision ?: return false
        val serverWeightKg = entry.conflictServerWeightKg ?: return false
        upsert(
            entry.copy(
                weightKg = serverWeightKg,
                measuredAtEpochMillis = entry.conflictServerMeasuredAtEpochMillis ?: entry.measuredAtEpochMillis,
                serverRevision = serverRevision,
                modifiedByAccountId = entry.conflictServerModifiedByAccountId ?: entry.modifiedByAccountId,
                isDeleted = entry.conflictServerIsDeleted ?: entry.isDeleted,
            ).asSyncedEntry(),
        )
        return true
    }

    @Query("SELECT * FROM client_weight_entries WHERE clientAccountId = :accountId AND isDeleted = 0 ORDER BY measuredAtEpochMillis DESC, id DESC")
    fun observeEntries(accountId: String): Flow<List<WeightEntryEntity>>

    @Query("SELECT * FROM client_weight_entries WHERE clientAccountId = :accountId AND id = :entryId LIMIT 1")
    suspend fun findEntry(accountId: String, entryId: String): WeightEntryEntity?

    @Query("SELECT * FROM client_weight_entries WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision AND conflictServerRevision IS NULL ORDER BY measuredAtEpochMillis, id LIMIT :limit")
    suspend fun pendingEntries(accountId: String, limit: Int): List<WeightEntryEntity>

    @Query("SELECT * FROM client_weight_entries WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision ORDER BY measuredAtEpochMillis, id LIMIT :limit")
    suspend fun exportLocalChanges(accountId: String, limit: Int): List<WeightEntryEntity>

    @Query("SELECT COUNT(*) FROM client_weight_entries WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision AND conflictServerRevision IS NULL")
    fun observePendingCount(accountId: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM client_weight_entries WHERE clientAccountId = :accountId AND syncErrorMessage IS NOT NULL")
    fun observeSyncErrorCount(accountId: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM client_weight_entries WHERE clientAccountId = :accountId AND conflictServerRevision IS NOT NULL")
    fun observeConflictCount(accountId: String): Flow<Int>

    @Query("UPDATE client_weight_entries SET serverRevision = :serverRevision, syncedLocalRevision = CASE WHEN localRevision = :sentLocalRevision THEN :sentLocalRevision ELSE syncedLocalRevision END, modifiedByAccountId = CASE WHEN localRevision = :sentLocalRevision THEN :modifiedByAccountId ELSE modifiedByAccountId END, syncErrorMessage = NULL WHERE clientAccountId = :accountId AND id = :entryId")
    suspend fun markSynced(
        accountId: String,
        entryId: String,
        sentLocalRevision: Long,
        serverRevision: Int,
        modifiedByAccountId: String,
    )

    @Query("UPDATE client_weight_entries SET syncErrorMessage = :message, conflictServerRevision = :serverRevision, conflictServerWeightKg = :weightKg, conflictServerMeasuredAtEpochMillis = :measuredAtEpochMillis, conflictServerModifiedByAccountId = :modifiedByAccountId, conflictServerIsDeleted = :isDeleted WHERE clientAccountId = :accountId AND id = :entryId")
    suspend fun markConflict(
        accountId: String,
        entryId: String,
        message: String,
        serverRevision: Int,
        weightKg: Double?,
        measuredAtEpochMillis: Long?,
        modifiedByAccountId: String?,
        isDeleted: Boolean?,
    )

    @Query("UPDATE client_weight_entries SET syncErrorMessage = :message WHERE clientAccountId = :accountId AND id = :entryId")
    suspend fun markSyncError(accountId: String, entryId: String, message: String)
}

// Marks the entry as fully synced at its server revision and drops any error or conflict data.
private fun WeightEntryEntity.asSyncedEntry(): WeightEntryEntity = copy(
    localRevision = serverRevision.toLong(),
    syncedLocalRevision = serverRevision.toLong(),
    syncErrorMessage = null,
    conflictServerRevision = null,
    conflictServerWeightKg = null,
    conflictServerMeasuredAtEpochMillis = null,
    conflictServerModifiedByAccountId = null,
    conflictServerIsDeleted = null,
)
