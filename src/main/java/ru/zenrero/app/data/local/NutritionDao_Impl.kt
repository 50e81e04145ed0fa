/*
 * Implements NutritionDao over a Room database with hand-written SQL against six tables: goal
 * settings, food products, favorites, diary entries, recipes and recipe ingredients. Writes go
 * through the insert adapters built in the constructor or through prepared UPDATE and DELETE
 * statements, each run by performSuspending as a read-write call inside a transaction. One-shot
 * reads run read-only without a transaction, while the observe methods wrap the same kind of query
 * in createFlow so the result is recomputed whenever one of the listed tables changes. Diary rows
 * and goal settings carry localRevision, syncedLocalRevision and serverRevision; a row counts as
 * pending upload while localRevision is greater than syncedLocalRevision, and the acknowledgement
 * updates only move syncedLocalRevision when the revision sent still matches. The merge and
 * multi-step methods run the interface's own default bodies inside a transaction so their
 * statements commit or roll back together.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Every statement binds parameters by 1-based position and reads columns by index, so a change to
 * a table's columns must be mirrored in the matching INSERT column list, the bind order and the
 * constructor argument order of each read below.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class NutritionDao_Impl(
  __db: RoomDatabase,
) : NutritionDao {
  /**
   * Single database handle shared by every method; each call borrows a connection from it through
   * performSuspending or createFlow rather than holding one.
   */
  private val __db: RoomDatabase

  /**
   * Writes goal settings with INSERT OR REPLACE, so saving settings for an accountId that already
   * has a conflicting row swaps the whole row instead of failing.
   */
  private val __insertAdapterOfNutritionGoalSettingsEntity:
      EntityInsertAdapter<NutritionGoalSettingsEntity>

  /**
   * Used only by insertFood; replaces a conflicting product row.
   */
  private val __insertAdapterOfFoodProductEntity: EntityInsertAdapter<FoodProductEntity>

  /**
   * INSERT OR ABORT adapter for diary entries, used by insertEntry and insertEntries; a key
   * conflict raises an error instead of overwriting the existing entry.
   */
  private val __insertAdapterOfFoodDiaryEntryEntity: EntityInsertAdapter<FoodDiaryEntryEntity>

  /**
   * INSERT OR REPLACE twin of the adapter above with the same column list and binding, used only
   * by replaceDiaryEntry so an existing entry is overwritten in full.
   */
  private val __insertAdapterOfFoodDiaryEntryEntity_1: EntityInsertAdapter<FoodDiaryEntryEntity>

  /**
   * Used only by insertFavorite; a conflicting (accountId, foodId) row is replaced rather than
   * rejected.
   */
  private val __insertAdapterOfFoodFavoriteEntity: EntityInsertAdapter<FoodFavoriteEntity>

  /**
   * Used by insertRecipe; a conflicting recipe row is replaced as a whole, including
   * createdAtEpochMillis taken from the new entity.
   */
  private val __insertAdapterOfNutritionRecipeEntity: EntityInsertAdapter<NutritionRecipeEntity>

  /**
   * Used by insertRecipeIngredients; each ingredient row is written with REPLACE semantics.
   */
  private val __insertAdapterOfNutritionRecipeIngredientEntity:
      EntityInsertAdapter<NutritionRecipeIngredientEntity>
  /**
   * Assigns the database and builds all seven adapters up front; the adapters only hold SQL text
   * and binding logic and touch no connection until insert is called with one.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfNutritionGoalSettingsEntity = object :
        EntityInsertAdapter<NutritionGoalSettingsEntity>() {
      // REPLACE in SQLite deletes any row that conflicts on a unique or primary key and then
      // inserts the new one, so every column, including the three revision counters, comes from
      // the entity being saved.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `nutrition_goal_settings` (`accountId`,`caloriesKcal`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`,`activityLevel`,`updatedAtEpochMillis`,`serverRevision`,`localRevision`,`syncedLocalRevision`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // The ten bind positions follow the column order in createQuery exactly; shifting one
      // position would write values into the wrong columns without any error.
      protected override fun bind(statement: SQLiteStatement, entity: NutritionGoalSettingsEntity) {
        statement.bindText(1, entity.accountId)
        // The Int macro targets are widened to Long because SQLite integers are bound through
        // bindLong; reading them back narrows again with toInt.
        statement.bindLong(2, entity.caloriesKcal.toLong())
        statement.bindLong(3, entity.proteinGrams.toLong())
        statement.bindLong(4, entity.fatGrams.toLong())
        statement.bindLong(5, entity.carbohydratesGrams.toLong())
        statement.bindText(6, entity.activityLevel)
        // Timestamp and the two local revision counters are already Long, so they bind without
        // conversion.
        statement.bindLong(7, entity.updatedAtEpochMillis)
        statement.bindLong(8, entity.serverRevision.toLong())
        statement.bindLong(9, entity.localRevision)
        statement.bindLong(10, entity.syncedLocalRevision)
      }
    }
    this.__insertAdapterOfFoodProductEntity = object : EntityInsertAdapter<FoodProductEntity>() {
      // Nine columns, with ownerAccountId and servingSizeGrams nullable; the catalog queries treat
      // a NULL owner as a product visible to every account.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `food_products` (`id`,`ownerAccountId`,`name`,`caloriesPer100g`,`proteinPer100g`,`fatPer100g`,`carbohydratesPer100g`,`servingSizeGrams`,`isFavorite`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodProductEntity) {
        statement.bindText(1, entity.id)
        // A null owner is stored as SQL NULL instead of text, which is what the "ownerAccountId IS
        // NULL" branch in the catalog and findFood queries matches.
        val _tmpOwnerAccountId: String? = entity.ownerAccountId
        if (_tmpOwnerAccountId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpOwnerAccountId)
        }
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.caloriesPer100g)
        statement.bindDouble(5, entity.proteinPer100g)
        statement.bindDouble(6, entity.fatPer100g)
        statement.bindDouble(7, entity.carbohydratesPer100g)
        // A missing serving size is stored as NULL and read back as null by the queries, so null
        // and 0.0 stay distinct.
        val _tmpServingSizeGrams: Double? = entity.servingSizeGrams
        if (_tmpServingSizeGrams == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpServingSizeGrams)
        }
        // SQLite has no boolean type; true is written as 1 and false as 0, and the readers turn
        // any non-zero value back into true.
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(9, _tmp.toLong())
      }
    }
    this.__insertAdapterOfFoodDiaryEntryEntity = object :
        EntityInsertAdapter<FoodDiaryEntryEntity>() {
      // ABORT makes a conflicting insert fail with a constraint error; because the insert runs
      // inside performSuspending's transaction, the exception also rolls back that call's earlier
      // rows.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `food_diary_entries` (`id`,`clientAccountId`,`foodId`,`foodNameSnapshot`,`mealType`,`dayKey`,`quantityGrams`,`calories`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`,`loggedAtEpochMillis`,`serverRevision`,`localRevision`,`syncedLocalRevision`,`isDeleted`,`syncErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Seventeen positions in the same order as the column list; the revision fields and
      // isDeleted are written exactly as the caller set them, so a new entry's pending state
      // depends on the localRevision and syncedLocalRevision it carries.
      protected override fun bind(statement: SQLiteStatement, entity: FoodDiaryEntryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientAccountId)
        statement.bindText(3, entity.foodId)
        statement.bindText(4, entity.foodNameSnapshot)
        statement.bindText(5, entity.mealType)
        statement.bindText(6, entity.dayKey)
        statement.bindDouble(7, entity.quantityGrams)
        statement.bindDouble(8, entity.calories)
        statement.bindDouble(9, entity.proteinGrams)
        statement.bindDouble(10, entity.fatGrams)
        statement.bindDouble(11, entity.carbohydratesGrams)
        statement.bindLong(12, entity.loggedAtEpochMillis)
        // serverRevision is an Int in the entity and widened here; it is read back with toInt.
        statement.bindLong(13, entity.serverRevision.toLong())
        statement.bindLong(14, entity.localRevision)
        statement.bindLong(15, entity.syncedLocalRevision)
        // isDeleted is stored as 1 or 0, matching the "isDeleted = 0" filters used by the day and
        // recent-food queries.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        // A null error message becomes SQL NULL, which is what observeSyncErrorCount tests with
        // "IS NOT NULL".
        val _tmpSyncErrorMessage: String? = entity.syncErrorMessage
        if (_tmpSyncErrorMessage == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpSyncErrorMessage)
        }
      }
    }
    this.__insertAdapterOfFoodDiaryEntryEntity_1 = object :
        EntityInsertAdapter<FoodDiaryEntryEntity>() {
      // Same seventeen columns as the ABORT adapter, but a conflicting entry is deleted and
      // re-inserted, so all fields, including revisions, isDeleted and syncErrorMessage, are taken
      // from the passed entity.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `food_diary_entries` (`id`,`clientAccountId`,`foodId`,`foodNameSnapshot`,`mealType`,`dayKey`,`quantityGrams`,`calories`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`,`loggedAtEpochMillis`,`serverRevision`,`localRevision`,`syncedLocalRevision`,`isDeleted`,`syncErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodDiaryEntryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientAccountId)
        statement.bindText(3, entity.foodId)
        statement.bindText(4, entity.foodNameSnapshot)
        statement.bindText(5, entity.mealType)
        statement.bindText(6, entity.dayKey)
        statement.bindDouble(7, entity.quantityGrams)
        statement.bindDouble(8, entity.calories)
        statement.bindDouble(9, entity.proteinGrams)
        statement.bindDouble(10, entity.fatGrams)
        statement.bindDouble(11, entity.carbohydratesGrams)
        statement.bindLong(12, entity.loggedAtEpochMillis)
        statement.bindLong(13, entity.serverRevision.toLong())
        statement.bindLong(14, entity.localRevision)
        statement.bindLong(15, entity.syncedLocalRevision)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        val _tmpSyncErrorMessage: String? = entity.syncErrorMessage
        if (_tmpSyncErrorMessage == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpSyncErrorMessage)
        }
      }
    }
    this.__insertAdapterOfFoodFavoriteEntity = object :
        EntityInsertAdapter<FoodFavoriteEntity>() {
      // Two text columns only; a conflicting pair is replaced, so re-adding a favorite does not
      // raise an error.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `food_favorites` (`accountId`,`foodId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodFavoriteEntity) {
        statement.bindText(1, entity.accountId)
        statement.bindText(2, entity.foodId)
      }
    }
    this.__insertAdapterOfNutritionRecipeEntity = object :
        EntityInsertAdapter<NutritionRecipeEntity>() {
      // Eleven columns in order; servingSizeGrams is the only nullable one.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `nutrition_recipes` (`id`,`ownerAccountId`,`name`,`yieldGrams`,`servingSizeGrams`,`calories`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`,`createdAtEpochMillis`,`updatedAtEpochMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NutritionRecipeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerAccountId)
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.yieldGrams)
        // Null serving size is stored as NULL so readers can return null instead of 0.0.
        val _tmpServingSizeGrams: Double? = entity.servingSizeGrams
        if (_tmpServingSizeGrams == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpServingSizeGrams)
        }
        statement.bindDouble(6, entity.calories)
        statement.bindDouble(7, entity.proteinGrams)
        statement.bindDouble(8, entity.fatGrams)
        statement.bindDouble(9, entity.carbohydratesGrams)
        statement.bindLong(10, entity.createdAtEpochMillis)
        statement.bindLong(11, entity.updatedAtEpochMillis)
      }
    }
    this.__insertAdapterOfNutritionRecipeIngredientEntity = object :
        EntityInsertAdapter<NutritionRecipeIngredientEntity>() {
      // Ingredient rows reference a recipe through recipeId and keep a sortOrder that
      // recipeIngredients uses to return them in order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `nutrition_recipe_ingredients` (`id`,`recipeId`,`sortOrder`,`foodId`,`foodNameSnapshot`,`quantityGrams`,`calories`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: NutritionRecipeIngredientEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.recipeId)
        // sortOrder is an Int widened to Long for SQLite and narrowed back with toInt on read.
        statement.bindLong(3, entity.sortOrder.toLong())
        statement.bindText(4, entity.foodId)
        statement.bindText(5, entity.foodNameSnapshot)
        statement.bindDouble(6, entity.quantityGrams)
        statement.bindDouble(7, entity.calories)
        statement.bindDouble(8, entity.proteinGrams)
        statement.bindDouble(9, entity.fatGrams)
        statement.bindDouble(10, entity.carbohydratesGrams)
      }
    }
  }

  /**
   * performSuspending(db, false, true) opens a writable connection and wraps the single insert in
   * a transaction; the same flags are used by every single-statement write in this class.
   */
  public override suspend fun saveGoalSettings(settings: NutritionGoalSettingsEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNutritionGoalSettingsEntity.insert(_connection, settings)
  }

  /**
   * Adds or replaces one product through the REPLACE adapter.
   */
  public override suspend fun insertFood(food: FoodProductEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfFoodProductEntity.insert(_connection, food)
  }

  /**
   * Uses the ABORT adapter, so inserting an entry that conflicts with an existing row throws
   * instead of overwriting it; use replaceDiaryEntry to overwrite.
   */
  public override suspend fun insertEntry(entry: FoodDiaryEntryEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFoodDiaryEntryEntity.insert(_connection, entry)
  }

  /**
   * Inserts the list in one transaction with the ABORT adapter: if the third entry conflicts, the
   * exception rolls back the first two as well. An empty list runs no insert and commits nothing.
   */
  public override suspend fun insertEntries(entries: List<FoodDiaryEntryEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFoodDiaryEntryEntity.insert(_connection, entries)
  }

  /**
   * Overwrites an entry in full through the REPLACE adapter; the caller must supply every field,
   * including revisions and the deleted flag, since none are kept from the old row.
   */
  public override suspend fun replaceDiaryEntry(entry: FoodDiaryEntryEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFoodDiaryEntryEntity_1.insert(_connection, entry)
  }

  /**
   * Writes one favorite pair with REPLACE semantics.
   */
  public override suspend fun insertFavorite(favorite: FoodFavoriteEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFoodFavoriteEntity.insert(_connection, favorite)
  }

  /**
   * Writes the recipe row only; ingredients are written by insertRecipeIngredients or
   * insertRecipeWithIngredients.
   */
  public override suspend fun insertRecipe(recipe: NutritionRecipeEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNutritionRecipeEntity.insert(_connection, recipe)
  }

  /**
   * All ingredients are inserted in one transaction, so a failure on any of them leaves none from
   * this call written.
   */
  public override suspend fun insertRecipeIngredients(ingredients: List<NutritionRecipeIngredientEntity>): Unit
      = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNutritionRecipeIngredientEntity.insert(_connection, ingredients)
  }

  /**
   * Runs the interface's default mergeRemoteGoalSettings body inside a database transaction, so
   * every read and write it makes through this DAO commits together or, on an exception, rolls
   * back together.
   */
  public override suspend fun mergeRemoteGoalSettings(accountId: String,
      remote: NutritionGoalSettingsEntity): Unit = performInTransactionSuspending(__db, {
    super@NutritionDao_Impl.mergeRemoteGoalSettings(accountId, remote)
  })

  /**
   * Same pattern as mergeRemoteGoalSettings: the interface's default body runs in one transaction,
   * so a merge of many remote entries never leaves some applied and some not if it throws.
   */
  public override suspend fun mergeRemoteDiaryEntries(accountId: String,
      remoteEntries: List<FoodDiaryEntryEntity>): Unit = performInTransactionSuspending(__db, {
    super@NutritionDao_Impl.mergeRemoteDiaryEntries(accountId, remoteEntries)
  })

  /**
   * Wraps the interface's default acknowledgement body in a transaction; the row-level statements
   * it may use (markEntrySynced, applyServerDeletion) then join that transaction instead of
   * committing one by one.
   */
  public override suspend fun applySyncAcknowledgement(
    accountId: String,
    entryId: String,
    sentLocalRevision: Long,
    serverRevision: Int,
    isDeletedOnServer: Boolean,
  ): Unit = performInTransactionSuspending(__db, {
    super@NutritionDao_Impl.applySyncAcknowledgement(accountId, entryId, sentLocalRevision,
        serverRevision, isDeletedOnServer)
  })

  /**
   * Runs the default body that writes the recipe and its ingredients inside one transaction, so a
   * failure in either part rolls back both.
   */
  public override suspend fun insertRecipeWithIngredients(recipe: NutritionRecipeEntity,
      ingredients: List<NutritionRecipeIngredientEntity>): Unit = performInTransactionSuspending(__db,
      {
    super@NutritionDao_Impl.insertRecipeWithIngredients(recipe, ingredients)
  })

  /**
   * The default body's Int result is returned unchanged after its transaction commits; an
   * exception rolls back any deletes it made.
   */
  public override suspend fun deleteRecipeAndFavorite(accountId: String, recipeId: String): Int =
      performInTransactionSuspending(__db, {
    super@NutritionDao_Impl.deleteRecipeAndFavorite(accountId, recipeId)
  })

  /**
   * Flow of the goal-settings row for one account, or null when the account has none; it re-runs
   * the query each time nutrition_goal_settings is modified.
   */
  public override fun observeGoalSettings(accountId: String): Flow<NutritionGoalSettingsEntity?> {
    val _sql: String = "SELECT * FROM nutrition_goal_settings WHERE accountId = ? LIMIT 1"
    // createFlow re-runs the lambda on a connection whenever Room reports a change to any listed
    // table, so every new value is a fresh read rather than a patched copy.
    return createFlow(__db, false, arrayOf("nutrition_goal_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally so a failed read or a thrown getColumnIndexOrThrow does
      // not leak the prepared statement.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // Columns are located by name because the query uses SELECT *; if a column is missing from
        // the table, getColumnIndexOrThrow throws before any row is read.
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfCaloriesKcal: Int = getColumnIndexOrThrow(_stmt, "caloriesKcal")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _result: NutritionGoalSettingsEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpCaloriesKcal: Int
          // Integer columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits; a stored value of 4294967297 would read as 1.
          _tmpCaloriesKcal = _stmt.getLong(_columnIndexOfCaloriesKcal).toInt()
          val _tmpProteinGrams: Int
          _tmpProteinGrams = _stmt.getLong(_columnIndexOfProteinGrams).toInt()
          val _tmpFatGrams: Int
          _tmpFatGrams = _stmt.getLong(_columnIndexOfFatGrams).toInt()
          val _tmpCarbohydratesGrams: Int
          _tmpCarbohydratesGrams = _stmt.getLong(_columnIndexOfCarbohydratesGrams).toInt()
          val _tmpActivityLevel: String
          _tmpActivityLevel = _stmt.getText(_columnIndexOfActivityLevel)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          _result =
              NutritionGoalSettingsEntity(_tmpAccountId,_tmpCaloriesKcal,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpActivityLevel,_tmpUpdatedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision)
        } else {
          // No matching row yields null, which the Flow emits as its value rather than completing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of observeGoalSettings with the same SQL and row mapping; it returns the
   * current row or null.
   */
  public override suspend fun goalSettings(accountId: String): NutritionGoalSettingsEntity? {
    val _sql: String = "SELECT * FROM nutrition_goal_settings WHERE accountId = ? LIMIT 1"
    // performSuspending(db, true, false) runs the query on a read-only connection without a
    // transaction; every one-shot read in this class uses these flags.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfCaloriesKcal: Int = getColumnIndexOrThrow(_stmt, "caloriesKcal")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _result: NutritionGoalSettingsEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpCaloriesKcal: Int
          _tmpCaloriesKcal = _stmt.getLong(_columnIndexOfCaloriesKcal).toInt()
          val _tmpProteinGrams: Int
          _tmpProteinGrams = _stmt.getLong(_columnIndexOfProteinGrams).toInt()
          val _tmpFatGrams: Int
          _tmpFatGrams = _stmt.getLong(_columnIndexOfFatGrams).toInt()
          val _tmpCarbohydratesGrams: Int
          _tmpCarbohydratesGrams = _stmt.getLong(_columnIndexOfCarbohydratesGrams).toInt()
          val _tmpActivityLevel: String
          _tmpActivityLevel = _stmt.getText(_columnIndexOfActivityLevel)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          _result =
              NutritionGoalSettingsEntity(_tmpAccountId,_tmpCaloriesKcal,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpActivityLevel,_tmpUpdatedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the account's settings only when they carry unsent local changes: with localRevision 7
   * and syncedLocalRevision 6 the row is returned, and once both are 7 the result is null.
   */
  public override suspend fun pendingGoalSettings(accountId: String):
      NutritionGoalSettingsEntity? {
    val _sql: String =
        "SELECT * FROM nutrition_goal_settings WHERE accountId = ? AND localRevision > syncedLocalRevision LIMIT 1"
    // Read-only and outside a transaction, so a write that lands between this read and a later
    // acknowledgement is detected by the revision comparison in acknowledgeGoalSettings rather
    // than by locking.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfCaloriesKcal: Int = getColumnIndexOrThrow(_stmt, "caloriesKcal")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfActivityLevel: Int = getColumnIndexOrThrow(_stmt, "activityLevel")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _result: NutritionGoalSettingsEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpCaloriesKcal: Int
          _tmpCaloriesKcal = _stmt.getLong(_columnIndexOfCaloriesKcal).toInt()
          val _tmpProteinGrams: Int
          _tmpProteinGrams = _stmt.getLong(_columnIndexOfProteinGrams).toInt()
          val _tmpFatGrams: Int
          _tmpFatGrams = _stmt.getLong(_columnIndexOfFatGrams).toInt()
          val _tmpCarbohydratesGrams: Int
          _tmpCarbohydratesGrams = _stmt.getLong(_columnIndexOfCarbohydratesGrams).toInt()
          val _tmpActivityLevel: String
          _tmpActivityLevel = _stmt.getText(_columnIndexOfActivityLevel)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          _result =
              NutritionGoalSettingsEntity(_tmpAccountId,_tmpCaloriesKcal,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpActivityLevel,_tmpUpdatedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of the products an account can see, shared rows with a NULL owner plus the account's own,
   * with isFavorite worked out per account from food_favorites instead of the stored column.
   */
  public override fun observeFoodCatalog(accountId: String): Flow<List<FoodProductEntity>> {
    // The EXISTS subquery yields 1 when the account has a favorite row for the product, else 0.
    // Sorting puts favorites first, then names compared with NOCASE, which folds only ASCII
    // letters, so "apple" and "Apple" sort together.
    val _sql: String =
        "SELECT food_products.id, food_products.ownerAccountId, food_products.name, food_products.caloriesPer100g, food_products.proteinPer100g, food_products.fatPer100g, food_products.carbohydratesPer100g, food_products.servingSizeGrams, CASE WHEN EXISTS (SELECT 1 FROM food_favorites WHERE food_favorites.accountId = ? AND food_favorites.foodId = food_products.id) THEN 1 ELSE 0 END AS isFavorite FROM food_products WHERE ownerAccountId IS NULL OR ownerAccountId = ? ORDER BY isFavorite DESC, name COLLATE NOCASE"
    // Both tables are watched because the result depends on favorites as well as products; adding
    // or removing a favorite re-emits the catalog with new isFavorite values and order.
    return createFlow(__db, false, arrayOf("food_favorites", "food_products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The first placeholder sits in the favorites subquery and the second in the owner filter;
        // both receive the same accountId.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindText(_argIndex, accountId)
        // Indices are fixed rather than looked up because the SELECT lists its columns explicitly;
        // position 8 is the computed isFavorite alias, not the stored column.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfOwnerAccountId: Int = 1
        val _columnIndexOfName: Int = 2
        val _columnIndexOfCaloriesPer100g: Int = 3
        val _columnIndexOfProteinPer100g: Int = 4
        val _columnIndexOfFatPer100g: Int = 5
        val _columnIndexOfCarbohydratesPer100g: Int = 6
        val _columnIndexOfServingSizeGrams: Int = 7
        val _columnIndexOfIsFavorite: Int = 8
        val _result: MutableList<FoodProductEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FoodProductEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccountId: String?
          if (_stmt.isNull(_columnIndexOfOwnerAccountId)) {
            _tmpOwnerAccountId = null
          } else {
            _tmpOwnerAccountId = _stmt.getText(_columnIndexOfOwnerAccountId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCaloriesPer100g: Double
          _tmpCaloriesPer100g = _stmt.getDouble(_columnIndexOfCaloriesPer100g)
          val _tmpProteinPer100g: Double
          _tmpProteinPer100g = _stmt.getDouble(_columnIndexOfProteinPer100g)
          val _tmpFatPer100g: Double
          _tmpFatPer100g = _stmt.getDouble(_columnIndexOfFatPer100g)
          val _tmpCarbohydratesPer100g: Double
          _tmpCarbohydratesPer100g = _stmt.getDouble(_columnIndexOfCarbohydratesPer100g)
          val _tmpServingSizeGrams: Double?
          if (_stmt.isNull(_columnIndexOfServingSizeGrams)) {
            _tmpServingSizeGrams = null
          } else {
            _tmpServingSizeGrams = _stmt.getDouble(_columnIndexOfServingSizeGrams)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          // The CASE expression gives only 0 or 1, so this comparison maps it directly to false or
          // true.
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          _item =
              FoodProductEntity(_tmpId,_tmpOwnerAccountId,_tmpName,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbohydratesPer100g,_tmpServingSizeGrams,_tmpIsFavorite)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the account's favorite food ids whenever food_favorites changes; there is no ORDER BY,
   * so list order is whatever SQLite returns.
   */
  public override fun observeFavoriteFoodIds(accountId: String): Flow<List<String>> {
    val _sql: String = "SELECT foodId FROM food_favorites WHERE accountId = ?"
    return createFlow(__db, false, arrayOf("food_favorites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects one column, so index 0 is the foodId.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one product by id, accepting it only if it is shared (NULL owner) or owned by this
   * account; a product owned by another account returns null.
   */
  public override suspend fun findFood(accountId: String, foodId: String): FoodProductEntity? {
    val _sql: String =
        "SELECT * FROM food_products WHERE id = ? AND (ownerAccountId IS NULL OR ownerAccountId = ?) LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The SQL names id before the owner filter, so foodId takes position 1 and accountId
        // position 2, the reverse of the parameter order.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, foodId)
        _argIndex = 2
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccountId: Int = getColumnIndexOrThrow(_stmt, "ownerAccountId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCaloriesPer100g: Int = getColumnIndexOrThrow(_stmt, "caloriesPer100g")
        val _columnIndexOfProteinPer100g: Int = getColumnIndexOrThrow(_stmt, "proteinPer100g")
        val _columnIndexOfFatPer100g: Int = getColumnIndexOrThrow(_stmt, "fatPer100g")
        val _columnIndexOfCarbohydratesPer100g: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesPer100g")
        val _columnIndexOfServingSizeGrams: Int = getColumnIndexOrThrow(_stmt, "servingSizeGrams")
        // Unlike observeFoodCatalog, isFavorite here is the stored column of food_products, not a
        // lookup in food_favorites, so it reflects whatever was written by insertFood.
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _result: FoodProductEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccountId: String?
          if (_stmt.isNull(_columnIndexOfOwnerAccountId)) {
            _tmpOwnerAccountId = null
          } else {
            _tmpOwnerAccountId = _stmt.getText(_columnIndexOfOwnerAccountId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCaloriesPer100g: Double
          _tmpCaloriesPer100g = _stmt.getDouble(_columnIndexOfCaloriesPer100g)
          val _tmpProteinPer100g: Double
          _tmpProteinPer100g = _stmt.getDouble(_columnIndexOfProteinPer100g)
          val _tmpFatPer100g: Double
          _tmpFatPer100g = _stmt.getDouble(_columnIndexOfFatPer100g)
          val _tmpCarbohydratesPer100g: Double
          _tmpCarbohydratesPer100g = _stmt.getDouble(_columnIndexOfCarbohydratesPer100g)
          val _tmpServingSizeGrams: Double?
          if (_stmt.isNull(_columnIndexOfServingSizeGrams)) {
            _tmpServingSizeGrams = null
          } else {
            _tmpServingSizeGrams = _stmt.getDouble(_columnIndexOfServingSizeGrams)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          _result =
              FoodProductEntity(_tmpId,_tmpOwnerAccountId,_tmpName,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbohydratesPer100g,_tmpServingSizeGrams,_tmpIsFavorite)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of recipes owned by the account, sorted by name with ASCII case folding; recipes have no
   * shared rows, so there is no NULL-owner branch.
   */
  public override fun observeRecipes(accountId: String): Flow<List<NutritionRecipeEntity>> {
    val _sql: String =
        "SELECT * FROM nutrition_recipes WHERE ownerAccountId = ? ORDER BY name COLLATE NOCASE"
    return createFlow(__db, false, arrayOf("nutrition_recipes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccountId: Int = getColumnIndexOrThrow(_stmt, "ownerAccountId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfYieldGrams: Int = getColumnIndexOrThrow(_stmt, "yieldGrams")
        val _columnIndexOfServingSizeGrams: Int = getColumnIndexOrThrow(_stmt, "servingSizeGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "createdAtEpochMillis")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _result: MutableList<NutritionRecipeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NutritionRecipeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccountId: String
          // Recipe owners are read as non-null text, matching the non-null binding in the recipe
          // insert adapter.
          _tmpOwnerAccountId = _stmt.getText(_columnIndexOfOwnerAccountId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpYieldGrams: Double
          _tmpYieldGrams = _stmt.getDouble(_columnIndexOfYieldGrams)
          val _tmpServingSizeGrams: Double?
          if (_stmt.isNull(_columnIndexOfServingSizeGrams)) {
            _tmpServingSizeGrams = null
          } else {
            _tmpServingSizeGrams = _stmt.getDouble(_columnIndexOfServingSizeGrams)
          }
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpCreatedAtEpochMillis: Long
          _tmpCreatedAtEpochMillis = _stmt.getLong(_columnIndexOfCreatedAtEpochMillis)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _item =
              NutritionRecipeEntity(_tmpId,_tmpOwnerAccountId,_tmpName,_tmpYieldGrams,_tmpServingSizeGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpCreatedAtEpochMillis,_tmpUpdatedAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a recipe only if it belongs to the account, so a known id under another owner gives
   * null; recipeId binds first because it appears first in the WHERE clause.
   */
  public override suspend fun findRecipe(accountId: String, recipeId: String): NutritionRecipeEntity? {
    val _sql: String =
        "SELECT * FROM nutrition_recipes WHERE id = ? AND ownerAccountId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, recipeId)
        _argIndex = 2
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccountId: Int = getColumnIndexOrThrow(_stmt, "ownerAccountId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfYieldGrams: Int = getColumnIndexOrThrow(_stmt, "yieldGrams")
        val _columnIndexOfServingSizeGrams: Int = getColumnIndexOrThrow(_stmt, "servingSizeGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "createdAtEpochMillis")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _result: NutritionRecipeEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccountId: String
          _tmpOwnerAccountId = _stmt.getText(_columnIndexOfOwnerAccountId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpYieldGrams: Double
          _tmpYieldGrams = _stmt.getDouble(_columnIndexOfYieldGrams)
          val _tmpServingSizeGrams: Double?
          if (_stmt.isNull(_columnIndexOfServingSizeGrams)) {
            _tmpServingSizeGrams = null
          } else {
            _tmpServingSizeGrams = _stmt.getDouble(_columnIndexOfServingSizeGrams)
          }
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpCreatedAtEpochMillis: Long
          _tmpCreatedAtEpochMillis = _stmt.getLong(_columnIndexOfCreatedAtEpochMillis)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _result =
              NutritionRecipeEntity(_tmpId,_tmpOwnerAccountId,_tmpName,_tmpYieldGrams,_tmpServingSizeGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpCreatedAtEpochMillis,_tmpUpdatedAtEpochMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the ingredients of one recipe ordered by sortOrder; there is no account filter here,
   * so callers that must enforce ownership check the recipe first, for example with findRecipe.
   */
  public override suspend fun recipeIngredients(recipeId: String):
      List<NutritionRecipeIngredientEntity> {
    // ORDER BY sortOrder alone leaves rows with equal sortOrder in no defined order.
    val _sql: String = "SELECT * FROM nutrition_recipe_ingredients WHERE recipeId = ? ORDER BY sortOrder"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, recipeId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfFoodNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "foodNameSnapshot")
        val _columnIndexOfQuantityGrams: Int = getColumnIndexOrThrow(_stmt, "quantityGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _result: MutableList<NutritionRecipeIngredientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NutritionRecipeIngredientEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpRecipeId: String
          _tmpRecipeId = _stmt.getText(_columnIndexOfRecipeId)
          val _tmpSortOrder: Int
          // sortOrder is stored as an integer and narrowed back to Int.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          val _tmpFoodNameSnapshot: String
          _tmpFoodNameSnapshot = _stmt.getText(_columnIndexOfFoodNameSnapshot)
          val _tmpQuantityGrams: Double
          _tmpQuantityGrams = _stmt.getDouble(_columnIndexOfQuantityGrams)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          _item =
              NutritionRecipeIngredientEntity(_tmpId,_tmpRecipeId,_tmpSortOrder,_tmpFoodId,_tmpFoodNameSnapshot,_tmpQuantityGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads up to limit products owned by the account, sorted by case-folded name; shared products
   * with a NULL owner are not included. A limit of 0 returns an empty list, and in SQLite a
   * negative LIMIT means no upper bound.
   */
  public override suspend fun exportCustomFoods(accountId: String, limit: Int):
      List<FoodProductEntity> {
    val _sql: String =
        "SELECT * FROM food_products WHERE ownerAccountId = ? ORDER BY name COLLATE NOCASE LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        // The limit is bound as a parameter, so the same prepared SQL serves any page size.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccountId: Int = getColumnIndexOrThrow(_stmt, "ownerAccountId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCaloriesPer100g: Int = getColumnIndexOrThrow(_stmt, "caloriesPer100g")
        val _columnIndexOfProteinPer100g: Int = getColumnIndexOrThrow(_stmt, "proteinPer100g")
        val _columnIndexOfFatPer100g: Int = getColumnIndexOrThrow(_stmt, "fatPer100g")
        val _columnIndexOfCarbohydratesPer100g: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesPer100g")
        val _columnIndexOfServingSizeGrams: Int = getColumnIndexOrThrow(_stmt, "servingSizeGrams")
        // This reads the stored isFavorite column, not the per-account favorites table.
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _result: MutableList<FoodProductEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FoodProductEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccountId: String?
          if (_stmt.isNull(_columnIndexOfOwnerAccountId)) {
            _tmpOwnerAccountId = null
          } else {
            _tmpOwnerAccountId = _stmt.getText(_columnIndexOfOwnerAccountId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCaloriesPer100g: Double
          _tmpCaloriesPer100g = _stmt.getDouble(_columnIndexOfCaloriesPer100g)
          val _tmpProteinPer100g: Double
          _tmpProteinPer100g = _stmt.getDouble(_columnIndexOfProteinPer100g)
          val _tmpFatPer100g: Double
          _tmpFatPer100g = _stmt.getDouble(_columnIndexOfFatPer100g)
          val _tmpCarbohydratesPer100g: Double
          _tmpCarbohydratesPer100g = _stmt.getDouble(_columnIndexOfCarbohydratesPer100g)
          val _tmpServingSizeGrams: Double?
          if (_stmt.isNull(_columnIndexOfServingSizeGrams)) {
            _tmpServingSizeGrams = null
          } else {
            _tmpServingSizeGrams = _stmt.getDouble(_columnIndexOfServingSizeGrams)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          _item =
              FoodProductEntity(_tmpId,_tmpOwnerAccountId,_tmpName,_tmpCaloriesPer100g,_tmpProteinPer100g,_tmpFatPer100g,_tmpCarbohydratesPer100g,_tmpServingSizeGrams,_tmpIsFavorite)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads up to limit favorite pairs for the account, sorted by foodId so the same data gives the
   * same order on each call.
   */
  public override suspend fun exportFavorites(accountId: String, limit: Int):
      List<FoodFavoriteEntity> {
    val _sql: String = "SELECT * FROM food_favorites WHERE accountId = ? ORDER BY foodId LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _result: MutableList<FoodFavoriteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FoodFavoriteEntity
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          _item = FoodFavoriteEntity(_tmpAccountId,_tmpFoodId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads up to limit recipes owned by the account ordered by id, giving a stable order across
   * calls over unchanged data; ingredients are not included and are read with recipeIngredients.
   */
  public override suspend fun exportRecipes(accountId: String, limit: Int):
      List<NutritionRecipeEntity> {
    val _sql: String = "SELECT * FROM nutrition_recipes WHERE ownerAccountId = ? ORDER BY id LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccountId: Int = getColumnIndexOrThrow(_stmt, "ownerAccountId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfYieldGrams: Int = getColumnIndexOrThrow(_stmt, "yieldGrams")
        val _columnIndexOfServingSizeGrams: Int = getColumnIndexOrThrow(_stmt, "servingSizeGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "createdAtEpochMillis")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _result: MutableList<NutritionRecipeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NutritionRecipeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccountId: String
          _tmpOwnerAccountId = _stmt.getText(_columnIndexOfOwnerAccountId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpYieldGrams: Double
          _tmpYieldGrams = _stmt.getDouble(_columnIndexOfYieldGrams)
          val _tmpServingSizeGrams: Double?
          if (_stmt.isNull(_columnIndexOfServingSizeGrams)) {
            _tmpServingSizeGrams = null
          } else {
            _tmpServingSizeGrams = _stmt.getDouble(_columnIndexOfServingSizeGrams)
          }
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpCreatedAtEpochMillis: Long
          _tmpCreatedAtEpochMillis = _stmt.getLong(_columnIndexOfCreatedAtEpochMillis)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _item =
              NutritionRecipeEntity(_tmpId,_tmpOwnerAccountId,_tmpName,_tmpYieldGrams,_tmpServingSizeGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpCreatedAtEpochMillis,_tmpUpdatedAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one diary entry for the account, including soft-deleted rows, since there is no
   * isDeleted filter; an entry id belonging to another account returns null.
   */
  public override suspend fun diaryEntry(accountId: String, entryId: String): FoodDiaryEntryEntity?
      {
    val _sql: String =
        "SELECT * FROM food_diary_entries WHERE id = ? AND clientAccountId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // entryId binds first and accountId second, following the order in the WHERE clause.
        _stmt.bindText(_argIndex, entryId)
        _argIndex = 2
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfFoodNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "foodNameSnapshot")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfDayKey: Int = getColumnIndexOrThrow(_stmt, "dayKey")
        val _columnIndexOfQuantityGrams: Int = getColumnIndexOrThrow(_stmt, "quantityGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfLoggedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "loggedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: FoodDiaryEntryEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          val _tmpFoodNameSnapshot: String
          _tmpFoodNameSnapshot = _stmt.getText(_columnIndexOfFoodNameSnapshot)
          val _tmpMealType: String
          _tmpMealType = _stmt.getText(_columnIndexOfMealType)
          val _tmpDayKey: String
          _tmpDayKey = _stmt.getText(_columnIndexOfDayKey)
          val _tmpQuantityGrams: Double
          _tmpQuantityGrams = _stmt.getDouble(_columnIndexOfQuantityGrams)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpLoggedAtEpochMillis: Long
          _tmpLoggedAtEpochMillis = _stmt.getLong(_columnIndexOfLoggedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          // Any non-zero stored value reads as deleted; the writers here only store 1 or 0.
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _result =
              FoodDiaryEntryEntity(_tmpId,_tmpClientAccountId,_tmpFoodId,_tmpFoodNameSnapshot,_tmpMealType,_tmpDayKey,_tmpQuantityGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpLoggedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpIsDeleted,_tmpSyncErrorMessage)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of one day's visible entries for the account; soft-deleted rows are left out and the list
   * is re-queried on each change to food_diary_entries.
   */
  public override fun observeDayEntries(accountId: String, dayKey: String):
      Flow<List<FoodDiaryEntryEntity>> {
    // Entries sharing a loggedAtEpochMillis are ordered by id, so the list order is fully
    // determined and does not jump between emissions.
    val _sql: String =
        "SELECT * FROM food_diary_entries WHERE clientAccountId = ? AND dayKey = ? AND isDeleted = 0 ORDER BY loggedAtEpochMillis, id"
    return createFlow(__db, false, arrayOf("food_diary_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindText(_argIndex, dayKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfFoodNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "foodNameSnapshot")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfDayKey: Int = getColumnIndexOrThrow(_stmt, "dayKey")
        val _columnIndexOfQuantityGrams: Int = getColumnIndexOrThrow(_stmt, "quantityGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfLoggedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "loggedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: MutableList<FoodDiaryEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FoodDiaryEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          val _tmpFoodNameSnapshot: String
          _tmpFoodNameSnapshot = _stmt.getText(_columnIndexOfFoodNameSnapshot)
          val _tmpMealType: String
          _tmpMealType = _stmt.getText(_columnIndexOfMealType)
          val _tmpDayKey: String
          _tmpDayKey = _stmt.getText(_columnIndexOfDayKey)
          val _tmpQuantityGrams: Double
          _tmpQuantityGrams = _stmt.getDouble(_columnIndexOfQuantityGrams)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpLoggedAtEpochMillis: Long
          _tmpLoggedAtEpochMillis = _stmt.getLong(_columnIndexOfLoggedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _item =
              FoodDiaryEntryEntity(_tmpId,_tmpClientAccountId,_tmpFoodId,_tmpFoodNameSnapshot,_tmpMealType,_tmpDayKey,_tmpQuantityGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpLoggedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpIsDeleted,_tmpSyncErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of distinct food ids the account has logged and not deleted, newest last use first,
   * capped at limit.
   */
  public override fun observeRecentlyEatenFoodIds(accountId: String, limit: Int):
      Flow<List<String>> {
    // GROUP BY collapses repeated foods and MAX picks each food's latest log: food A logged at 100
    // and 300 and food B at 200 give [A, B]; with limit 1 only [A].
    val _sql: String =
        "SELECT foodId FROM food_diary_entries WHERE clientAccountId = ? AND isDeleted = 0 GROUP BY foodId ORDER BY MAX(loggedAtEpochMillis) DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("food_diary_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Only foodId is selected, so it is read from index 0.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read with the same filter and order as observeDayEntries, returning the day's entries
   * that are not soft-deleted.
   */
  public override suspend fun entriesForDay(accountId: String, dayKey: String):
      List<FoodDiaryEntryEntity> {
    val _sql: String =
        "SELECT * FROM food_diary_entries WHERE clientAccountId = ? AND dayKey = ? AND isDeleted = 0 ORDER BY loggedAtEpochMillis, id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindText(_argIndex, dayKey)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfFoodNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "foodNameSnapshot")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfDayKey: Int = getColumnIndexOrThrow(_stmt, "dayKey")
        val _columnIndexOfQuantityGrams: Int = getColumnIndexOrThrow(_stmt, "quantityGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfLoggedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "loggedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: MutableList<FoodDiaryEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FoodDiaryEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          val _tmpFoodNameSnapshot: String
          _tmpFoodNameSnapshot = _stmt.getText(_columnIndexOfFoodNameSnapshot)
          val _tmpMealType: String
          _tmpMealType = _stmt.getText(_columnIndexOfMealType)
          val _tmpDayKey: String
          _tmpDayKey = _stmt.getText(_columnIndexOfDayKey)
          val _tmpQuantityGrams: Double
          _tmpQuantityGrams = _stmt.getDouble(_columnIndexOfQuantityGrams)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpLoggedAtEpochMillis: Long
          _tmpLoggedAtEpochMillis = _stmt.getLong(_columnIndexOfLoggedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _item =
              FoodDiaryEntryEntity(_tmpId,_tmpClientAccountId,_tmpFoodId,_tmpFoodNameSnapshot,_tmpMealType,_tmpDayKey,_tmpQuantityGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpLoggedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpIsDeleted,_tmpSyncErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Up to limit entries with unsent local changes, soft-deleted ones included so deletions are
   * uploaded too; ordered by dayKey compared as text and then by log time.
   */
  public override suspend fun pendingEntries(accountId: String, limit: Int):
      List<FoodDiaryEntryEntity> {
    // localRevision > syncedLocalRevision is the pending test: an entry at local 4 and synced 3 is
    // returned until an acknowledgement moves synced to 4.
    val _sql: String =
        "SELECT * FROM food_diary_entries WHERE clientAccountId = ? AND localRevision > syncedLocalRevision ORDER BY dayKey, loggedAtEpochMillis LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        // limit binds at position 2; a negative value lets SQLite return every pending row.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfFoodNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "foodNameSnapshot")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfDayKey: Int = getColumnIndexOrThrow(_stmt, "dayKey")
        val _columnIndexOfQuantityGrams: Int = getColumnIndexOrThrow(_stmt, "quantityGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfLoggedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "loggedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: MutableList<FoodDiaryEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FoodDiaryEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          val _tmpFoodNameSnapshot: String
          _tmpFoodNameSnapshot = _stmt.getText(_columnIndexOfFoodNameSnapshot)
          val _tmpMealType: String
          _tmpMealType = _stmt.getText(_columnIndexOfMealType)
          val _tmpDayKey: String
          _tmpDayKey = _stmt.getText(_columnIndexOfDayKey)
          val _tmpQuantityGrams: Double
          _tmpQuantityGrams = _stmt.getDouble(_columnIndexOfQuantityGrams)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpLoggedAtEpochMillis: Long
          _tmpLoggedAtEpochMillis = _stmt.getLong(_columnIndexOfLoggedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _item =
              FoodDiaryEntryEntity(_tmpId,_tmpClientAccountId,_tmpFoodId,_tmpFoodNameSnapshot,_tmpMealType,_tmpDayKey,_tmpQuantityGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpLoggedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpIsDeleted,_tmpSyncErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of how many entries still await upload for the account, counting soft-deleted ones, with
   * the same pending test as pendingEntries.
   */
  public override fun observePendingEntryCount(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM food_diary_entries WHERE clientAccountId = ? AND localRevision > syncedLocalRevision"
    return createFlow(__db, false, arrayOf("food_diary_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        // COUNT(*) produces exactly one row even when nothing matches, so step returns true and an
        // empty set yields 0 from the column itself.
        if (_stmt.step()) {
          val _tmp: Int
          // The Long count is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow of how many of the account's entries hold a sync error message; deleted rows are counted
   * too, since the query has no isDeleted filter.
   */
  public override fun observeSyncErrorCount(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM food_diary_entries WHERE clientAccountId = ? AND syncErrorMessage IS NOT NULL"
    return createFlow(__db, false, arrayOf("food_diary_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches entries by id with no account filter and no ORDER BY; results come back in SQLite's
   * order, not the order of ids, and an id listed twice still matches its row once.
   */
  public override suspend fun entriesByIds(ids: List<String>): List<FoodDiaryEntryEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM food_diary_entries WHERE id IN (")
    val _inputSize: Int = ids.size
    // appendPlaceholders writes one "?" per id separated by commas: three ids produce "IN
    // (?,?,?)". The count is bounded by SQLite's maximum number of host parameters.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at 1, matching the placeholders appended above one
        // for one.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfFoodNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "foodNameSnapshot")
        val _columnIndexOfMealType: Int = getColumnIndexOrThrow(_stmt, "mealType")
        val _columnIndexOfDayKey: Int = getColumnIndexOrThrow(_stmt, "dayKey")
        val _columnIndexOfQuantityGrams: Int = getColumnIndexOrThrow(_stmt, "quantityGrams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProteinGrams: Int = getColumnIndexOrThrow(_stmt, "proteinGrams")
        val _columnIndexOfFatGrams: Int = getColumnIndexOrThrow(_stmt, "fatGrams")
        val _columnIndexOfCarbohydratesGrams: Int = getColumnIndexOrThrow(_stmt,
            "carbohydratesGrams")
        val _columnIndexOfLoggedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "loggedAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt,
            "syncedLocalRevision")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _result: MutableList<FoodDiaryEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          // Named with a suffix because _item is already taken by the binding loop variable above.
          val _item_1: FoodDiaryEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpFoodId: String
          _tmpFoodId = _stmt.getText(_columnIndexOfFoodId)
          val _tmpFoodNameSnapshot: String
          _tmpFoodNameSnapshot = _stmt.getText(_columnIndexOfFoodNameSnapshot)
          val _tmpMealType: String
          _tmpMealType = _stmt.getText(_columnIndexOfMealType)
          val _tmpDayKey: String
          _tmpDayKey = _stmt.getText(_columnIndexOfDayKey)
          val _tmpQuantityGrams: Double
          _tmpQuantityGrams = _stmt.getDouble(_columnIndexOfQuantityGrams)
          val _tmpCalories: Double
          _tmpCalories = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProteinGrams: Double
          _tmpProteinGrams = _stmt.getDouble(_columnIndexOfProteinGrams)
          val _tmpFatGrams: Double
          _tmpFatGrams = _stmt.getDouble(_columnIndexOfFatGrams)
          val _tmpCarbohydratesGrams: Double
          _tmpCarbohydratesGrams = _stmt.getDouble(_columnIndexOfCarbohydratesGrams)
          val _tmpLoggedAtEpochMillis: Long
          _tmpLoggedAtEpochMillis = _stmt.getLong(_columnIndexOfLoggedAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          _item_1 =
              FoodDiaryEntryEntity(_tmpId,_tmpClientAccountId,_tmpFoodId,_tmpFoodNameSnapshot,_tmpMealType,_tmpDayKey,_tmpQuantityGrams,_tmpCalories,_tmpProteinGrams,_tmpFatGrams,_tmpCarbohydratesGrams,_tmpLoggedAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpIsDeleted,_tmpSyncErrorMessage)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Records a server acknowledgement of goal settings: serverRevision is always overwritten, while
   * syncedLocalRevision moves to sentLocalRevision only when localRevision still equals it. With
   * local 5 and sent 5, synced becomes 5; if an edit raised local to 6 during upload, synced keeps
   * its old value and the row stays pending.
   */
  public override suspend fun acknowledgeGoalSettings(
    accountId: String,
    sentLocalRevision: Long,
    serverRevision: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE nutrition_goal_settings SET serverRevision = ?, syncedLocalRevision = CASE WHEN localRevision = ? THEN ? ELSE syncedLocalRevision END WHERE accountId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Positions 2 and 3 both carry sentLocalRevision: one for the comparison in WHEN and one for
      // the value assigned in THEN.
      _stmt.bindLong(_argIndex, serverRevision.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, sentLocalRevision)
      _argIndex = 3
      _stmt.bindLong(_argIndex, sentLocalRevision)
      _argIndex = 4
      _stmt.bindText(_argIndex, accountId)
      // An UPDATE returns no rows, so one step executes it; if no row has this accountId nothing
      // changes and no error is raised.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Soft-deletes an entry: marks it deleted, bumps localRevision so it becomes pending again, and
   * clears any previous sync error. Returns the changed row count, 0 when the entry is missing,
   * owned by another account or already deleted.
   */
  public override suspend fun deleteEntry(accountId: String, entryId: String): Int =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE food_diary_entries SET isDeleted = 1, localRevision = localRevision + 1, syncErrorMessage = NULL WHERE id = ? AND clientAccountId = ? AND isDeleted = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // entryId binds to position 1 and accountId to 2, in the order they appear in the WHERE
      // clause.
      _stmt.bindText(_argIndex, entryId)
      _argIndex = 2
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
      // getTotalChangedRows reads the change count of the most recent statement on this
      // connection, so it is taken right after step and before the statement is closed.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks an entry acknowledged: stores serverRevision and clears the error message
   * unconditionally, but moves syncedLocalRevision to sentLocalRevision only if localRevision
   * still equals it. Sent 4 while local is now 5 leaves synced below 5, so pendingEntries returns
   * the entry again with the newer edit.
   */
  public override suspend fun markEntrySynced(
    accountId: String,
    entryId: String,
    sentLocalRevision: Long,
    serverRevision: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE food_diary_entries SET serverRevision = ?, syncedLocalRevision = CASE WHEN localRevision = ? THEN ? ELSE syncedLocalRevision END, syncErrorMessage = NULL WHERE id = ? AND clientAccountId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, serverRevision.toLong())
      _argIndex = 2
      // Positions 2 and 3 both take sentLocalRevision, once for the CASE test and once as the new
      // synced value.
      _stmt.bindLong(_argIndex, sentLocalRevision)
      _argIndex = 3
      _stmt.bindLong(_argIndex, sentLocalRevision)
      _argIndex = 4
      _stmt.bindText(_argIndex, entryId)
      _argIndex = 5
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Applies a deletion from the server: marks the entry deleted, stores serverRevision and sets
   * syncedLocalRevision to localRevision unconditionally, so the entry stops being pending even if
   * it had local edits not yet sent.
   */
  public override suspend fun applyServerDeletion(
    accountId: String,
    entryId: String,
    serverRevision: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE food_diary_entries SET isDeleted = 1, serverRevision = ?, syncedLocalRevision = localRevision, syncErrorMessage = NULL WHERE id = ? AND clientAccountId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, serverRevision.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, entryId)
      _argIndex = 3
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Stores an error text on one entry without touching its revisions, so the entry stays pending
   * and shows up in observeSyncErrorCount until markEntrySynced, applyServerDeletion or
   * deleteEntry clears the message.
   */
  public override suspend fun markEntrySyncError(
    accountId: String,
    entryId: String,
    message: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE food_diary_entries SET syncErrorMessage = ? WHERE id = ? AND clientAccountId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, message)
      _argIndex = 2
      _stmt.bindText(_argIndex, entryId)
      _argIndex = 3
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes one favorite pair and returns how many rows were deleted, 0 when the account had no
   * such favorite.
   */
  public override suspend fun deleteFavorite(accountId: String, foodId: String): Int =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM food_favorites WHERE accountId = ? AND foodId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, accountId)
      _argIndex = 2
      _stmt.bindText(_argIndex, foodId)
      _stmt.step()
      // Counted before close, as the changed-row count belongs to the last statement run on the
      // connection.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes a recipe only if the account owns it and returns the deleted row count; this statement
   * touches only nutrition_recipes.
   */
  public override suspend fun deleteRecipe(accountId: String, recipeId: String): Int =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM nutrition_recipes WHERE id = ? AND ownerAccountId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, recipeId)
      _argIndex = 2
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Room asks the companion which type converter classes this DAO depends on.
   */
  public companion object {
    /**
     * An empty list because every column maps directly to text, integer or real values with the
     * inline conversions above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
