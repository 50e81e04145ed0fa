package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/**
 * Local copy of a client's body measurements. The server holds the history; the device keeps the
 * last list it received.
 */
@Dao
interface BodyMeasurementDao {
    /**
     * Newest measurement first; measurements taken at the same time are ordered by site.
     */
    @Query("SELECT * FROM client_body_measurements WHERE clientAccountId = :clientAccountId ORDER BY measuredAtEpochMillis DESC, site")
    fun observeEntries(clientAccountId: String): Flow<List<BodyMeasurementEntity>>

    @Query("DELETE FROM client_body_measurements WHERE clientAccountId = :accountId")
    suspend fun deleteForAccount(accountId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entries: List<BodyMeasurementEntity>)

    /**
     * The account's rows are replaced by the server list in one transaction, so entries removed on
     * the server disappear here as well.
     */
    @Transaction
    suspend fun replaceFromServer(accountId: String, entries: List<BodyMeasurementEntity>) {
        deleteForAccount(accountId)
        if (entries.isNotEmpty()) insertAll(entries)
    }
}
