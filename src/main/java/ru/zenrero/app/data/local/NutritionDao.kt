package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface NutritionDao {
    /**
     * Includes soft-deleted products, unlike exportCustomFoods.
     */
    @Query("SELECT * FROM food_products WHERE clientAccountId = :accountId ORDER BY updatedAtEpochMillis DESC")
    fun observeFoodCatalog(accountId: String): Flow<List<FoodProductEntity>>

    @Query("SELECT * FROM food_products WHERE clientAccountId = :accountId AND NOT isDeleted ORDER BY updatedAtEpochMillis DESC LIMIT :limit")
    suspend fun exportCustomFoods(accountId: String, limit: Int): List<FoodProductEntity>

    @Query("SELECT * FROM food_products WHERE clientAccountId = :accountId AND id = :foodId LIMIT 1")
    suspend fun findFood(accountId: String, foodId: String): FoodProductEntity?

    @Transaction
    @Query("SELECT * FROM food_diary_entries WHERE clientAccountId = :accountId AND dayKey = :dayKey AND NOT isDeleted ORDER BY consumedAtEpochMillis ASC, id ASC")
    fun observeDayEntries(accountId: String, dayKey: String): Flow<List<FoodDiaryEntryEntity>>

    /**
     * Ties on consumption time are ordered by id so the order is stable.
     */
    @Transaction
    @Query("SELECT * FROM food_diary_entries WHERE clientAccountId = :accountId AND dayKey = :dayKey AND NOT isDeleted ORDER BY consumedAtEpochMillis ASC, id ASC")
    suspend fun entriesForDay(accountId: String, dayKey: String): List<FoodDiaryEntryEntity>

    @Query("SELECT * FROM food_diary_entries WHERE clientAccountId = :accountId AND id = :entryId LIMIT 1")
    suspend fun diaryEntry(accountId: String, entryId: String): FoodDiaryEntryEntity?

    @Transaction
    @Query("SELECT * FROM food_diary_entries WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision ORDER BY localRevision ASC LIMIT :limit")
    suspend fun pendingEntries(accountId: String, limit: Int): List<FoodDiaryEntryEntity>

    /**
     * Pending means localRevision > syncedLocalRevision. Soft-deleted entries count too.
     */
    @Query("SELECT COUNT(*) FROM food_diary_entries WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision")
    fun observePendingEntryCount(accountId: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM food_diary_entries WHERE clientAccountId = :accountId AND syncError IS NOT NULL")
    fun observeSyncErrorCount(accountId: String): Flow<Int>

    @Query("SELECT * FROM nutrition_recipes WHERE clientAccountId = :accountId AND NOT isDeleted ORDER BY updatedAtEpochMillis DESC")
    fun observeRecipes(accountId: String): Flow<List<NutritionRecipeEntity>>

    @Query("SELECT * FROM nutrition_recipes WHERE clientAccountId = :accountId AND NOT isDeleted ORDER BY updatedAtEpochMillis DESC LIMIT :limit")
    suspend fun exportRecipes(accountId: String, limit: Int): List<NutritionRecipeEntity>

    @Query("SELECT * FROM nutrition_recipes WHERE clientAccountId = :accountId AND id = :recipeId LIMIT 1")
    suspend fun findRecipe(accountId: String, recipeId: String): NutritionRecipeEntity?

    @Query("SELECT * FROM nutrition_recipe_ingredients WHERE recipeId = :recipeId ORDER BY sortIndex ASC")
    suspend fun recipeIngredients(recipeId: String): List<NutritionRecipeIngredientEntity>

    /**
     * Not filtered by account. An empty list returns no rows.
     */
    @Query("SELECT * FROM food_diary_entries WHERE id IN (:ids)")
    suspend fun entriesByIds(ids: List<String>): List<FoodDiaryEntryEntity>

    @Query("SELECT * FROM nutrition_goal_settings WHERE clientAccountId = :accountId LIMIT 1")
    fun observeGoalSettings(accountId: String): Flow<NutritionGoalSettingsEntity?>

    @Query("SELECT * FROM food_favorites WHERE clientAccountId = :accountId ORDER BY createdAtEpochMillis DESC LIMIT :limit")
    suspend fun exportFavorites(accountId: String, limit: Int): List<FoodFavoriteEntity>

    @Query("SELECT foodId FROM food_favorites WHERE clientAccountId = :accountId ORDER BY createdAtEpochMillis DESC LIMIT 100")
    fun observeFavoriteFoodIds(accountId: String): Flow<List<String>>

    /**
     * Each food appears once, ordered by its latest non-deleted consumption.
     */
    @Query(
        """
        SELECT foodId FROM food_diary_entries
        WHERE clientAccountId = :accountId AND NOT isDeleted
        GROUP BY foodId ORDER BY MAX(consumedAtEpochMillis) DESC LIMIT :limit
        """,
    )
    fun observeRecentlyEatenFoodIds(accountId: String, limit: Int): Flow<List<String>>

    @Query("SELECT * FROM nutrition_goal_settings WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision LIMIT 1")
    suspend fun pendingGoalSettings(accountId: String): NutritionGoalSettingsEntity?

    @Upsert
    suspend fun insertFood(food: FoodProductEntity)

    @Upsert
    suspend fun insertEntry(entry: FoodDiaryEntryEntity)

    /**
     * With REPLACE, SQLite deletes the conflicting row and inserts a new one instead of updating
     * it in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceDiaryEntry(entry: FoodDiaryEntryEntity)

    @Upsert
    suspend fun insertRecipe(recipe: NutritionRecipeEntity)

    @Upsert
    suspend fun insertRecipeIngredients(ingredients: List<NutritionRecipeIngredientEntity>)

    @Transaction
    suspend fun insertRecipeWithIngredients(
        recipe: NutritionRecipeEntity,
        ingredients: List<NutritionRecipeIngredientEntity>,
    ) {
        // Both checks run before any write. A failure throws and nothing is stored.
        require(ingredients.isNotEmpty())
        require(ingredients.all { it.recipeId == recipe.id })
        insertRecipe(recipe)
        // Upsert only adds or updates rows. Stored ingredients whose keys are not in this list
        // remain.
        insertRecipeIngredients(ingredients)
    }

    @Upsert
    suspend fun insertEntries(entries: List<FoodDiaryEntryEntity>)

    @Query("DELETE FROM nutrition_recipes WHERE clientAccountId = :accountId AND id = :recipeId AND NOT isSystem")
    suspend fun deleteRecipe(accountId: String, recipeId: String): Int

    @Query("DELETE FROM food_favorites WHERE clientAccountId = :accountId AND foodId = :foodId")
    suspend fun deleteFavorite(accountId: String, foodId: String): Int

    @Transaction
    suspend fun deleteRecipeAndFavorite(accountId: String, recipeId: String): Int {
        // System recipes are never deleted here. Their favorite is removed only when a row was
        // actually deleted. The recipe id is used as the favorite's foodId.
        return deleteRecipe(accountId, recipeId).also { deleted ->
            if (deleted > 0) {
                deleteFavorite(accountId, recipeId)
            }
        }
    }

    @Upsert
    suspend fun insertFavorite(favorite: FoodFavoriteEntity)

    @Upsert
    suspend fun saveGoalSettings(settings: NutritionGoalSettingsEntity)

    /**
     * Hard delete. Soft deletion is expressed through isDeleted instead.
     */
    @Query("DELETE FROM food_diary_entries WHERE clientAccountId = :accountId AND id = :entryId")
    suspend fun deleteEntry(accountId: String, entryId: String): Int

    @Query(
        """
        UPDATE food_diary_entries
        SET syncedLocalRevision = :sentLocalRevision,
            serverRevision = :serverRevision,
            syncError = NULL
        WHERE clientAccountId = :accountId
          AND id = :entryId
          AND localRevision = :sentLocalRevision
        """,
    )
    /**
     * Matches only while localRevision still equals the sent one. If the user edits during the
     * request (sent 5, now 6), nothing is updated and the entry stays pending for the next push.
     */
    suspend fun markEntrySynced(accountId: String, entryId: String, sentLocalRevision: Long, serverRevision: Int)

    @Query(
        """
        UPDATE food_diary_entries
        SET syncedLocalRevision = localRevision,
            serverRevision = :serverRevision,
            isDeleted = 1,
            syncError = NULL
        WHERE clientAccountId = :accountId
          AND id = :entryId
        """,
    )
    /**
     * No revision guard: syncedLocalRevision is set to localRevision, so pending local edits on
     * this entry stop counting as pending.
     */
    suspend fun applyServerDeletion(accountId: String, entryId: String, serverRevision: Int)

    @Transaction
    suspend fun applySyncAcknowledgement(
        accountId: String,
        entryId: String,
        sentLocalRevision: Long,
        serverRevision: Int,
        isDeletedOnServer: Boolean,
    ) {
        if (isDeletedOnServer) {
            applyServerDeletion(accountId, entryId, serverRevision)
        } else {
            markEntrySynced(accountId, entryId, sentLocalRevision, serverRevision)
        }
    }

    @Query("UPDATE food_diary_entries SET syncError = :message WHERE clientAccountId = :accountId AND id = :entryId")
    suspend fun markEntrySyncError(accountId: String, entryId: String, message: String)

    @Query(
        """
        UPDATE nutrition_goal_settings
        SET syncedLocalRevision = :sentLocalRevision,
            serverRevision = :serverRevision,
            syncError = NULL
        WHERE clientAccountId = :accountId AND localRevision = :sentLocalRevision
        """,
    )
    /**
     * Like markEntrySynced, this is a no-op if the settings were edited again after sending.
     */
    suspend fun acknowledgeGoalSettings(accountId: String, sentLocalRevision: Long, serverRevision: Int)

    // Unpushed local edits are kept; only a newer server-side deletion overrides them.
    @Transaction
    suspend fun mergeRemoteDiaryEntries(accountId: String, remoteEntries: List<FoodDiaryEntryEntity>) {
        // Each remote entry must belong to accountId; a mismatch throws and the whole transaction
        // rolls back, so no entry from the batch is written.
        remoteEntries.forEach { remote ->
            require(remote.clientAccountId == accountId)
            val local = diaryEntry(accountId, remote.id)
            if (local == null) {
                replaceDiaryEntry(remote.asSyncedEntry())
            } else if (local.localRevision > local.syncedLocalRevision) {
                // A pending local edit is overwritten only by a deletion with a higher server
                // revision. Taking the max keeps both revisions from moving backwards. The row
                // stays pending only when its local revision is above the remote's: local 6/synced
                // 4 with remote 5 gives 6/5, still pending.
                if (remote.isDeleted && remote.serverRevision > local.serverRevision) {
                    replaceDiaryEntry(
                        remote.asSyncedEntry().copy(
                            localRevision = maxOf(local.localRevision, remote.localRevision),
                            syncedLocalRevision = maxOf(local.syncedLocalRevision, remote.localRevision),
                        ),
                    )
                }
            } else if (remote.serverRevision >= local.serverRevision) {
                // With no pending edits, an equal server revision still overwrites, while an older
                // one is ignored.
                replaceDiaryEntry(remote.asSyncedEntry())
            }
        }
    }

    @Transaction
    suspend fun mergeRemoteGoalSettings(accountId: String, remote: NutritionGoalSettingsEntity) {
        require(remote.accountId == accountId)
        val local = goalSettings(accountId)
        // Pending local edits win, and an older server revision is ignored. An equal server
        // revision is applied.
        if (local != null && (local.localRevision > local.syncedLocalRevision || remote.serverRevision < local.serverRevision)) return
        // Both revisions are set to the same value so the saved row is not pending. For example,
        // local revision 7 and server revision 4 give 7/7.
        val revision = maxOf(local?.localRevision ?: 0L, remote.serverRevision.toLong())
        saveGoalSettings(
            remote.copy(
                localRevision = revision,
                syncedLocalRevision = revision,
            ),
        )
    }

    @Query("SELECT * FROM nutrition_goal_settings WHERE clientAccountId = :accountId LIMIT 1")
    suspend fun goalSettings(accountId: String): NutritionGoalSettingsEntity?
}
