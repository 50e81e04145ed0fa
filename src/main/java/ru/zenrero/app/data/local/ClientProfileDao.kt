/*
 * Declares profile storage by account. upsert replaces a conflicting row, lookup yields null when
 * nothing matches, and delete simply affects no rows if none exist.
 */
package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ClientProfileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(profile: ClientProfileEntity)

    @Query("SELECT * FROM client_profiles WHERE accountId = :accountId LIMIT 1")
    suspend fun findByAccountId(accountId: String): ClientProfileEntity?

    @Query("DELETE FROM client_profiles WHERE accountId = :accountId")
    suspend fun deleteByAccountId(accountId: String)
}
