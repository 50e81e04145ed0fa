/*
 * Stores and reads one account's nutrition data in Room: the food catalog, diary entries, recipes
 * with their ingredients, favourites and goal settings. Diary entries and goal settings each carry
 * localRevision, syncedLocalRevision and serverRevision. A row counts as pending while
 * localRevision is greater than syncedLocalRevision. pendingEntries and pendingGoalSettings select
 * those rows for a push, and applySyncAcknowledgement and acknowledgeGoalSettings record the
 * server's reply. Pulled data passes through mergeRemoteDiaryEntries and mergeRemoteGoalSettings,
 * whose transactions keep unpushed local edits. The Flow queries emit again whenever their tables
 * change.
 */
package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/**
 * Most queries filter on the account id, but recipeIngredients and entriesByIds match by id alone.
 */
@Dao
interface NutritionDao {
    /**
     * Built-in products (no owner) and the account's own ones; isFavorite is computed from
     * food_favorites for this account, and favourites sort first.
     */
    @Query("SELECT food_products.id, food_products.ownerAccountId, food_products.name, food_products.caloriesPer100g, food_products.proteinPer100g, food_products.fatPer100g, food_products.carbohydratesPer100g, food_products.servingSizeGrams, CASE WHEN EXISTS (SELECT 1 FROM food_favorites WHERE food_favorites.accountId = :accountId AND food_favorites.foodId = food_products.id) THEN 1 ELSE 0 END AS isFavorite FROM food_products WHERE ownerAccountId IS NULL OR ownerAccountId = :accountId ORDER BY isFavorite DESC, name COLLATE NOCASE")
    fun observeFoodCatalog(accountId: String): Flow<List<FoodProductEntity>>

    /**
     * Built-in products have a NULL owner, so the equality test leaves them out and only the
     * account's own products are exported.
     */
    @Query("SELECT * FROM food_products WHERE ownerAccountId = :accountId ORDER BY name COLLATE NOCASE LIMIT :limit")
    suspend fun exportCustomFoods(accountId: String, limit: Int): List<FoodProductEntity>

    /**
     * Returns null when the id belongs to another account's product, not only when the id is
     * unknown.
     */
    @Query("SELECT * FROM food_products WHERE id = :foodId AND (ownerAccountId IS NULL OR ownerAccountId = :accountId) LIMIT 1")
    suspend fun findFood(accountId: String, foodId: String): FoodProductEntity?

    @Query("SELECT * FROM food_diary_entries WHERE clientAccountId = :accountId AND dayKey = :dayKey AND isDeleted = 0 ORDER BY loggedAtEpochMillis, id")
    fun observeDayEntries(accountId: String, dayKey: String): Flow<List<FoodDiaryEntryEntity>>

    /**
     * This is the one-shot form of observeDayEntries. Soft-deleted rows are hidden, and id breaks
     * ties between entries logged at the same millisecond so the order stays stable.
     */
    @Query("SELECT * FROM food_diary_entries WHERE clientAccountId = :accountId AND dayKey = :dayKey AND isDeleted = 0 ORDER BY loggedAtEpochMillis, id")
    suspend fun entriesForDay(accountId: String, dayKey: String): List<FoodDiaryEntryEntity>

    /**
     * There is no isDeleted filter here, so soft-deleted rows come back too.
     * mergeRemoteDiaryEntries relies on this to compare revisions against deleted rows.
     */
    @Query("SELECT * FROM food_diary_entries WHERE id = :entryId AND clientAccountId = :accountId LIMIT 1")
    suspend fun diaryEntry(accountId: String, entryId: String): FoodDiaryEntryEntity?

    @Query("SELECT * FROM food_diary_entries WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision ORDER BY dayKey, loggedAtEpochMillis LIMIT :limit")
    suspend fun pendingEntries(accountId: String, limit: Int): List<FoodDiaryEntryEntity>

    /**
     * Uses the same pending condition as pendingEntries but without the limit. It counts
     * soft-deleted rows whose deletion is still waiting to be pushed.
     */
    @Query("SELECT COUNT(*) FROM food_diary_entries WHERE clientAccountId = :accountId AND localRevision > syncedLocalRevision")
    fun observePendingEntryCount(accountId: String): Flow<Int>

    /**
     * Counts error rows whether or not they are still pending. deleteEntry, markEntrySynced and
     * applyServerDeletion clear the message.
     */
    @Query("SELECT COUNT(*) FROM food_diary_entries WHERE clientAccountId = :accountId AND syncErrorMessage IS NOT NULL")
    fun observeSyncErrorCount(accountId: String): Flow<Int>

    @Query("SELECT * FROM nutrition_recipes WHERE ownerAccountId = :accountId ORDER BY name COLLATE NOCASE")
    fun observeRecipes(accountId: String): Flow<List<NutritionRecipeEntity>>

    /**
     * Orders by id rather than by name as observeRecipes does, which gives the export a fixed
     * order.
     */
    @Query("SELECT * FROM nutrition_recipes WHERE ownerAccountId = :accountId ORDER BY id LIMIT :limit")
    suspend fun exportRecipes(accountId: String, limit: Int): List<NutritionRecipeEntity>

    @Query("SELECT * FROM nutrition_recipes WHERE id = :recipeId AND ownerAccountId = :accountId LIMIT 1")
    suspend fun findRecipe(accountId: String, recipeId: String): NutritionRecipeEntity?

    @Query("SELECT * FROM nutrition_recipe_ingredients WHERE recipeId = :recipeId ORDER BY sortOrder")
    suspend fun recipeIngredients(recipeId: String): List<NutritionRecipeIngredientEntity>

    /**
     * Soft-deleted rows are included, and rows from any account can match.
     */
    @Query("SELECT * FROM food_diary_entries WHERE id IN (:ids)")
    suspend fun entriesByIds(ids: List<String>): List<FoodDiaryEntryEntity>

    /**
     * Emits null while the account has no settings row.
     */
    @Query("SELECT * FROM nutrition_goal_settings WHERE accountId = :accountId LIMIT 1")
    fun observeGoalSettings(accountId: String): Flow<NutritionGoalSettingsEntity?>

    @Query("SELECT * FROM food_favorites WHERE accountId = :accountId ORDER BY foodId LIMIT :limit")
    suspend fun exportFavorites(accountId: String, limit: Int): List<FoodFavoriteEntity>

    @Query("SELECT foodId FROM food_favorites WHERE accountId = :accountId")
    fun observeFavoriteFoodIds(accountId: String): Flow<List<String>>

    /**
     * Each food appears once and is ranked by its latest logging time. For example, food A logged
     * at 100 and 300 and food B logged at 200 give [A, B]. Deleted entries do not count.
     */
    @Query(
        """
        SELECT foodId FROM food_diary_entries
        WHERE clientAccountId = :accountId AND isDeleted = 0
        GROUP BY foodId ORDER BY MAX(loggedAtEpochMillis) DESC LIMIT :limit
        """,
    )
    fun observeRecentlyEatenFoodIds(accountId: String, limit: Int): Flow<List<String>>

    @Query("SELECT * FROM nutrition_goal_settings WHERE accountId = :accountId AND localRevision > syncedLocalRevision LIMIT 1")
    suspend fun pendingGoalSettings(accountId: String): NutritionGoalSettingsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFood(food: FoodProductEntity)

    /**
     * Without a conflict strategy Room aborts on a duplicate id, so this never overwrites an
     * entry. Overwrites go through replaceDiaryEntry.
     */
    @Insert
    suspend fun insertEntry(entry: FoodDiaryEntryEntity)

    /**
     * REPLACE removes the conflicting row and inserts the new one whole, so every column comes
     * from the passed entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceDiaryEntry(entry: FoodDiaryEntryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecipe(recipe: NutritionRecipeEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecipeIngredients(ingredients: List<NutritionRecipeIngredientEntity>)

    @Transaction
    suspend fun insertRecipeWithIngredients(
        recipe: NutritionRecipeEntity,
        ingredients: List<NutritionRecipeIngredientEntity>,
    ) {
        // Both checks throw IllegalArgumentException before any write, so a rejected call stores
        // nothing.
        require(ingredients.isNotEmpty())
        // Every ingredient must point at this recipe. Otherwise the rows would be attached to a
        // different recipe.
        require(ingredients.all { it.recipeId == recipe.id })
        insertRecipe(recipe)
        // REPLACE only adds or overwrites rows. Stored ingredients whose keys are not in this list
        // remain.
        insertRecipeIngredients(ingredients)
    }

    /**
     * Uses the abort strategy like insertEntry, so a duplicate id makes the insert fail instead of
     * replacing the row.
     */
    @Insert
    suspend fun insertEntries(entries: List<FoodDiaryEntryEntity>)

    /**
     * Returns the number of deleted rows, which is 0 when the recipe is missing or owned by
     * another account.
     */
    @Query("DELETE FROM nutrition_recipes WHERE id = :recipeId AND ownerAccountId = :accountId")
    suspend fun deleteRecipe(accountId: String, recipeId: String): Int

    @Query("DELETE FROM food_favorites WHERE accountId = :accountId AND foodId = :foodId")
    suspend fun deleteFavorite(accountId: String, foodId: String): Int

    @Transaction
    suspend fun deleteRecipeAndFavorite(accountId: String, recipeId: String): Int {
        // Only the account's own recipe is deleted. Its favorite is removed only when a row was
        // actually deleted. The recipe id is used as the favorite's foodId.
        return deleteRecipe(accountId, recipeId).also { deleted ->
            if (deleted > 0) {
                deleteFavorite(accountId, recipeId)
            }
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: FoodFavoriteEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveGoalSettings(settings: NutritionGoalSettingsEntity)

    /**
     * Soft delete: the row stays with isDeleted = 1 and a new local revision, so the deletion is
     * pushed to the server.
     */
    @Query("UPDATE food_diary_entries SET isDeleted = 1, localRevision = localRevision + 1, syncErrorMessage = NULL WHERE id = :entryId AND clientAccountId = :accountId AND isDeleted = 0")
    suspend fun deleteEntry(accountId: String, entryId: String): Int

    /**
     * serverRevision is taken from the reply and the error is cleared even when the entry stays
     * pending because it changed during the request.
     */
    @Query(
        """
        UPDATE food_diary_entries
        SET serverRevision = :serverRevision,
            syncedLocalRevision = CASE WHEN localRevision = :sentLocalRevision THEN :sentLocalRevision ELSE syncedLocalRevision END,
            syncErrorMessage = NULL
        WHERE id = :entryId AND clientAccountId = :accountId
        """,
    )
    /**
     * syncedLocalRevision moves only while localRevision still equals the sent one. If the user
     * edits during the request (sent 5, now 6), the entry stays pending for the next push.
     */
    suspend fun markEntrySynced(accountId: String, entryId: String, sentLocalRevision: Long, serverRevision: Int)

    /**
     * syncedLocalRevision jumps to the current localRevision. If the sent revision was 5 and a
     * local edit has since raised it to 6, the row still stops being pending and the edit is not
     * pushed.
     */
    @Query(
        """
        UPDATE food_diary_entries
        SET isDeleted = 1,
            serverRevision = :serverRevision,
            syncedLocalRevision = localRevision,
            syncErrorMessage = NULL
        WHERE id = :entryId AND clientAccountId = :accountId
        """,
    )
    suspend fun applyServerDeletion(accountId: String, entryId: String, serverRevision: Int)

    @Transaction
    suspend fun applySyncAcknowledgement(
        accountId: String,
        entryId: String,
        sentLocalRevision: Long,
        serverRevision: Int,
        isDeletedOnServer: Boolean,
    ) {
        // The server's deletion flag picks the branch, and the transaction applies exactly one of
        // the two updates.
        if (isDeletedOnServer) {
            applyServerDeletion(accountId, entryId, serverRevision)
        } else {
            markEntrySynced(accountId, entryId, sentLocalRevision, serverRevision)
        }
    }

    /**
     * Revisions are left untouched, so the entry stays pending and pendingEntries offers it again
     * on the next push.
     */
    @Query("UPDATE food_diary_entries SET syncErrorMessage = :message WHERE id = :entryId AND clientAccountId = :accountId")
    suspend fun markEntrySyncError(accountId: String, entryId: String, message: String)

    /**
     * Matches on the account only, so it does nothing when no settings row exists.
     */
    @Query(
        """
        UPDATE nutrition_goal_settings
        SET serverRevision = :serverRevision,
            syncedLocalRevision = CASE WHEN localRevision = :sentLocalRevision THEN :sentLocalRevision ELSE syncedLocalRevision END
        WHERE accountId = :accountId
        """,
    )
    /**
     * Like markEntrySynced, the settings stay pending if they were edited again after sending.
     */
    suspend fun acknowledgeGoalSettings(accountId: String, sentLocalRevision: Long, serverRevision: Int)

    // Unpushed local edits are kept; only a newer server-side deletion overrides them.
    @Transaction
    suspend fun mergeRemoteDiaryEntries(accountId: String, remoteEntries: List<FoodDiaryEntryEntity>) {
        remoteEntries.forEach { remote ->
            require(remote.clientAccountId == accountId)
            // Looks up the local row including soft-deleted ones. A deleted local row is therefore
            // merged like any other row, not treated as absent.
            val local = diaryEntry(accountId, remote.id)
            // A row not known locally is stored as remote sent it and marked synced at remote's
            // localRevision.
            if (local == null) {
                replaceDiaryEntry(remote.asSyncedEntry())
            } else if (local.localRevision > local.syncedLocalRevision) {
                // A pending local row wins unless the server reports a deletion with a newer
                // serverRevision. Example: local serverRevision 3, localRevision 7, synced 5, and
                // a remote deletion at serverRevision 4 with localRevision 6. This stores a
                // deleted row with localRevision 7 and syncedLocalRevision 6, so it is still
                // pending.
                if (remote.isDeleted && remote.serverRevision > local.serverRevision) {
                    replaceDiaryEntry(
                        remote.asSyncedEntry().copy(
                            localRevision = maxOf(local.localRevision, remote.localRevision),
                            syncedLocalRevision = maxOf(local.syncedLocalRevision, remote.localRevision),
                        ),
                    )
                }
            } else if (remote.serverRevision >= local.serverRevision) {
                // A row that is not pending takes the remote copy when the server revision is
                // equal or newer. An older remote copy is ignored.
                replaceDiaryEntry(remote.asSyncedEntry())
            }
        }
    }

    @Transaction
    suspend fun mergeRemoteGoalSettings(accountId: String, remote: NutritionGoalSettingsEntity) {
        require(remote.accountId == accountId)
        val local = goalSettings(accountId)
        // Remote settings are dropped while local ones are pending or when the remote copy is
        // older. An equal serverRevision overwrites.
        if (local != null && (local.localRevision > local.syncedLocalRevision || remote.serverRevision < local.serverRevision)) return
        // The stored revision never goes below the local one. With local 4 and server 9 both
        // fields become 9, and with local 12 and server 9 they stay 12. Remote's own localRevision
        // is ignored.
        val revision = maxOf(local?.localRevision ?: 0L, remote.serverRevision.toLong())
        saveGoalSettings(
            remote.copy(
                localRevision = revision,
                syncedLocalRevision = revision,
            ),
        )
    }

    /**
     * This is the one-shot read used by mergeRemoteGoalSettings.
     */
    @Query("SELECT * FROM nutrition_goal_settings WHERE accountId = :accountId LIMIT 1")
    suspend fun goalSettings(accountId: String): NutritionGoalSettingsEntity?
}

// Marks the entry as synced at its own local revision and drops any sync error.
private fun FoodDiaryEntryEntity.asSyncedEntry(): FoodDiaryEntryEntity = copy(
    syncedLocalRevision = localRevision,
    syncErrorMessage = null,
)
