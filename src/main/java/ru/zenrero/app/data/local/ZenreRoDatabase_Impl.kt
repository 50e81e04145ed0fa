/*
 * Holds the full SQLite schema of the app's local store and connects it to Room. A delegate
 * creates, drops, validates and opens the tables, an invalidation tracker watches them, and seven
 * lazily built DAO objects are each constructed with this database instance. On an empty file
 * createAllTables runs the DDL and records the schema identity; when an existing file's layout
 * must be confirmed, onValidateSchema rebuilds the expected layout of each of the 17 tables and
 * compares it with what SQLite reports, stopping at the first table that differs. onOpen turns
 * foreign-key enforcement on, and the CASCADE and RESTRICT rules of the workout and recipe tables
 * depend on it. The table list appears in five places that must stay in step: creation,
 * validation, dropping, the invalidation tracker and clearAllTables.
 */
package ru.zenrero.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete database for the abstract ZenreRoDatabase. Every DAO it hands out is constructed with a
 * reference to this instance.
 */
public class ZenreRoDatabase_Impl : ZenreRoDatabase() {
  /**
   * Each DAO field is a Kotlin lazy delegate in the default synchronized mode. The DAO is built on
   * the first call to its accessor, the same object is returned afterwards even when several
   * threads ask at once, and a DAO that is never requested is never constructed.
   */
  private val _clientProfileDao: Lazy<ClientProfileDao> = lazy {
    ClientProfileDao_Impl(this)
  }

  private val _workoutProgramDao: Lazy<WorkoutProgramDao> = lazy {
    WorkoutProgramDao_Impl(this)
  }

  private val _exerciseCatalogDao: Lazy<ExerciseCatalogDao> = lazy {
    ExerciseCatalogDao_Impl(this)
  }

  private val _workoutSessionDao: Lazy<WorkoutSessionDao> = lazy {
    WorkoutSessionDao_Impl(this)
  }

  private val _nutritionDao: Lazy<NutritionDao> = lazy {
    NutritionDao_Impl(this)
  }

  private val _weightHistoryDao: Lazy<WeightHistoryDao> = lazy {
    WeightHistoryDao_Impl(this)
  }

  private val _bodyMeasurementDao: Lazy<BodyMeasurementDao> = lazy {
    BodyMeasurementDao_Impl(this)
  }

  /**
   * Builds the object through which the base class creates, drops, checks and opens this schema.
   * The base class chooses the callback: createAllTables for a file with no tables yet, and
   * onValidateSchema when an existing file's layout has to be confirmed.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 14 is the schema version this code expects. The first hash identifies the current schema and
    // must equal the string that createAllTables writes into room_master_table; the second is the
    // legacy form of the identity. A change to any table, column, index or key needs a new version
    // number and new hashes together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(14,
        "e366ec3dd4c43aafe592978ec0dd5b13", "1fbcfce984d24597cef04d3e606c3a90") {
      // Each CREATE uses IF NOT EXISTS, so rerunning it over tables that already exist neither
      // fails nor alters them. Parent tables are created before the tables whose foreign keys
      // point at them, for example workout_programs, then workout_program_versions, then
      // workout_program_exercises. The last two statements record the schema identity after every
      // entity table exists.
      public override fun createAllTables(connection: SQLiteConnection) {
        // One profile per account, because accountId alone is the primary key. Height, weight and
        // age are declared INTEGER, unlike the REAL weightKg column of client_weight_entries.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `client_profiles` (`accountId` TEXT NOT NULL, `heightCm` INTEGER NOT NULL, `weightKg` INTEGER NOT NULL, `age` INTEGER NOT NULL, `goal` TEXT NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`accountId`))")
        // Programs carry a trainerAccountId, which the following index serves for per-trainer
        // lookups. isArchived is an INTEGER flag because SQLite has no boolean column type.
        // Deleting a program row cascades into its versions (see below), unless an assignment
        // blocks it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_programs` (`id` TEXT NOT NULL, `trainerAccountId` TEXT NOT NULL, `title` TEXT NOT NULL, `createdAtEpochMillis` INTEGER NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_programs_trainerAccountId` ON `workout_programs` (`trainerAccountId`)")
        // Each version belongs to one program and has its own NOT NULL titleSnapshot, separate
        // from the program's title. ON DELETE CASCADE removes all versions of a program when the
        // program row is deleted. Through the next table's own cascade, this also removes their
        // exercise lines, but only while foreign keys are on, which onOpen ensures.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_program_versions` (`id` TEXT NOT NULL, `programId` TEXT NOT NULL, `versionNumber` INTEGER NOT NULL, `titleSnapshot` TEXT NOT NULL, `createdByAccountId` TEXT NOT NULL, `createdAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`programId`) REFERENCES `workout_programs`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_program_versions_programId` ON `workout_program_versions` (`programId`)")
        // Unique pair: one program can have versions 1, 2, 3 and so on, but inserting a second row
        // with the same programId and versionNumber 2 fails with a constraint error. Different
        // programs may each have a version 2.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_program_versions_programId_versionNumber` ON `workout_program_versions` (`programId`, `versionNumber`)")
        // Exercise lines of one program version, ordered by sortOrder. catalogExerciseId is
        // nullable and has no foreign key, so a line may name no catalog entry, or one later
        // removed from exercise_catalog, without any constraint error; nameSnapshot is NOT NULL,
        // so a line always has a name. Reps, duration, distance, weight and rest targets are all
        // nullable, letting one line hold a rep-based, timed or distance-based target.
        // distanceMeters is INTEGER here but REAL in workout_sets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_program_exercises` (`id` TEXT NOT NULL, `programVersionId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `catalogExerciseId` TEXT, `nameSnapshot` TEXT NOT NULL, `targetSets` INTEGER NOT NULL, `repsMin` INTEGER, `repsMax` INTEGER, `durationSeconds` INTEGER, `distanceMeters` INTEGER, `targetWeightKg` REAL, `restSeconds` INTEGER, `warmupSetCount` INTEGER NOT NULL, `supersetGroupId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`programVersionId`) REFERENCES `workout_program_versions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_program_exercises_programVersionId` ON `workout_program_exercises` (`programVersionId`)")
        // No two lines of one version may share a sortOrder. Swapping positions 1 and 2 by first
        // setting the line at 1 to 2 fails at once, because the other line still holds 2. Moving
        // through an unused value such as -1 (1 to -1, 2 to 1, -1 to 2) avoids the clash.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_program_exercises_programVersionId_sortOrder` ON `workout_program_exercises` (`programVersionId`, `sortOrder`)")
        // Assignments link a client, a trainer and a program version to a scheduledDate. ON DELETE
        // RESTRICT refuses to delete a version that any assignment still references, and this also
        // stops the cascade from workout_programs. Deleting a program whose version V is assigned
        // makes the cascade try to delete V, RESTRICT rejects it, and the whole DELETE statement
        // fails with nothing removed. Such assignments must be deleted or pointed at another
        // version first.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_assignments` (`id` TEXT NOT NULL, `trainerAccountId` TEXT NOT NULL, `clientAccountId` TEXT NOT NULL, `programVersionId` TEXT NOT NULL, `scheduledDate` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAtEpochMillis` INTEGER NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`programVersionId`) REFERENCES `workout_program_versions`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_assignments_programVersionId` ON `workout_assignments` (`programVersionId`)")
        // With the next index, this gives date lookups per client and per trainer. A query with
        // clientAccountId = X that filters or orders by scheduledDate can seek in this index, and
        // the same holds for trainerAccountId with the next one. A filter on scheduledDate alone
        // cannot seek in either, because it is not their leading column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_assignments_clientAccountId_scheduledDate` ON `workout_assignments` (`clientAccountId`, `scheduledDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_assignments_trainerAccountId_scheduledDate` ON `workout_assignments` (`trainerAccountId`, `scheduledDate`)")
        // Exercise catalog keyed by a text id. searchText is its own NOT NULL column, separate
        // from name and description, and the schema declares no FTS table, so any search over it
        // is an ordinary column query. muscleGroup and movementType each get a single-column index
        // below, and isBuiltIn is an INTEGER flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_catalog` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `muscleGroup` TEXT NOT NULL, `equipment` TEXT NOT NULL, `description` TEXT NOT NULL, `movementType` TEXT NOT NULL, `searchText` TEXT NOT NULL, `isBuiltIn` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_catalog_muscleGroup` ON `exercise_catalog` (`muscleGroup`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercise_catalog_movementType` ON `exercise_catalog` (`movementType`)")
        // A workout session row with no foreign keys at all. assignmentId and programVersionId are
        // plain text columns, so deleting an assignment or a program version neither cascades into
        // sessions nor is blocked by them. programTitleSnapshot and programVersionNumber hold
        // their own values. completedAt, cancelledAt, editedAt and the rest timer stay NULL until
        // set. The last six columns carry sync state, and the four NOT NULL ones default to 0, 0,
        // 0 and 'PENDING' for any insert that omits them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_sessions` (`id` TEXT NOT NULL, `assignmentId` TEXT NOT NULL, `clientAccountId` TEXT NOT NULL, `trainerAccountId` TEXT NOT NULL, `programVersionId` TEXT NOT NULL, `programTitleSnapshot` TEXT NOT NULL, `programVersionNumber` INTEGER NOT NULL, `startedAtEpochMillis` INTEGER NOT NULL, `completedAtEpochMillis` INTEGER, `status` TEXT NOT NULL, `restTimerEndsAtEpochMillis` INTEGER, `restDurationSeconds` INTEGER NOT NULL, `effortRating` INTEGER, `trainerFeedback` TEXT, `cancelledAtEpochMillis` INTEGER, `editedAtEpochMillis` INTEGER, `editedByAccountId` TEXT, `serverRevision` INTEGER NOT NULL DEFAULT 0, `localRevision` INTEGER NOT NULL DEFAULT 0, `syncedLocalRevision` INTEGER NOT NULL DEFAULT 0, `syncStatus` TEXT NOT NULL DEFAULT 'PENDING', `syncConflictServerCopyJson` TEXT, `syncErrorMessage` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sessions_assignmentId` ON `workout_sessions` (`assignmentId`)")
        // Serves one client's sessions in one status, ordered or bounded by start time, such as
        // clientAccountId = X AND status = S ORDER BY startedAtEpochMillis. A query that skips
        // status can still seek on clientAccountId, but cannot then take its start-time order from
        // this index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sessions_clientAccountId_status_startedAtEpochMillis` ON `workout_sessions` (`clientAccountId`, `status`, `startedAtEpochMillis`)")
        // Leads with syncStatus, so all sessions in one sync status can be found without a table
        // scan, optionally narrowed to one client.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sessions_syncStatus_clientAccountId` ON `workout_sessions` (`syncStatus`, `clientAccountId`)")
        // Session exercise lines. After sessionId, the columns repeat those of
        // workout_program_exercises, plus sourceExerciseId, which is NOT NULL but has no foreign
        // key. Deleting a session cascades into these rows and, through workout_sets, into their
        // sets, so one DELETE on workout_sessions removes the whole tree while foreign keys are
        // on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_session_exercises` (`id` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `sourceExerciseId` TEXT NOT NULL, `catalogExerciseId` TEXT, `sortOrder` INTEGER NOT NULL, `nameSnapshot` TEXT NOT NULL, `targetSets` INTEGER NOT NULL, `repsMin` INTEGER, `repsMax` INTEGER, `durationSeconds` INTEGER, `distanceMeters` INTEGER, `targetWeightKg` REAL, `restSeconds` INTEGER, `warmupSetCount` INTEGER NOT NULL, `supersetGroupId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`sessionId`) REFERENCES `workout_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_session_exercises_sessionId` ON `workout_session_exercises` (`sessionId`)")
        // The same positional rule as for program lines: one sortOrder per session, so a reorder
        // needs an unused intermediate value.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_session_exercises_sessionId_sortOrder` ON `workout_session_exercises` (`sessionId`, `sortOrder`)")
        // Logged sets of one session exercise. Every measure is nullable, so a set may record only
        // weight and repetitions, only a duration or only a distance. distanceMeters is REAL here,
        // so fractional metres are kept, unlike the INTEGER target column. isWarmup is an INTEGER
        // flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_sets` (`id` TEXT NOT NULL, `sessionExerciseId` TEXT NOT NULL, `setNumber` INTEGER NOT NULL, `weightKg` REAL, `repetitions` INTEGER, `durationSeconds` INTEGER, `distanceMeters` REAL, `isWarmup` INTEGER NOT NULL, `effortRating` INTEGER, `note` TEXT, `completedAtEpochMillis` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`sessionExerciseId`) REFERENCES `workout_session_exercises`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sets_sessionExerciseId` ON `workout_sets` (`sessionExerciseId`)")
        // setNumber is unique within one session exercise: a second set 3 for the same
        // sessionExerciseId is rejected, so renumbering sets meets the same clash as reordering
        // lines.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_sets_sessionExerciseId_setNumber` ON `workout_sets` (`sessionExerciseId`, `setNumber`)")
        // Food products with calories and macros per 100 g. ownerAccountId is nullable, so a
        // product can exist with no owner. isFavorite is a flag on the product row itself,
        // separate from the per-account food_favorites table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `food_products` (`id` TEXT NOT NULL, `ownerAccountId` TEXT, `name` TEXT NOT NULL, `caloriesPer100g` REAL NOT NULL, `proteinPer100g` REAL NOT NULL, `fatPer100g` REAL NOT NULL, `carbohydratesPer100g` REAL NOT NULL, `servingSizeGrams` REAL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_products_ownerAccountId` ON `food_products` (`ownerAccountId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_products_name` ON `food_products` (`name`)")
        // Each diary entry keeps its own foodNameSnapshot and its own calorie and macro values
        // next to quantityGrams. foodId has no foreign key, so deleting a food product leaves
        // diary entries in place. isDeleted is a NOT NULL flag defaulting to 0, so the flag never
        // removes the row itself. An insert that omits the revision columns gets localRevision 1
        // and syncedLocalRevision 0, so the two differ from the first write.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `food_diary_entries` (`id` TEXT NOT NULL, `clientAccountId` TEXT NOT NULL, `foodId` TEXT NOT NULL, `foodNameSnapshot` TEXT NOT NULL, `mealType` TEXT NOT NULL, `dayKey` TEXT NOT NULL, `quantityGrams` REAL NOT NULL, `calories` REAL NOT NULL, `proteinGrams` REAL NOT NULL, `fatGrams` REAL NOT NULL, `carbohydratesGrams` REAL NOT NULL, `loggedAtEpochMillis` INTEGER NOT NULL, `serverRevision` INTEGER NOT NULL DEFAULT 0, `localRevision` INTEGER NOT NULL DEFAULT 1, `syncedLocalRevision` INTEGER NOT NULL DEFAULT 0, `isDeleted` INTEGER NOT NULL DEFAULT 0, `syncErrorMessage` TEXT, PRIMARY KEY(`id`))")
        // Serves one client's entries for one dayKey in logging order: clientAccountId = X AND
        // dayKey = D ORDER BY loggedAtEpochMillis.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_diary_entries_clientAccountId_dayKey_loggedAtEpochMillis` ON `food_diary_entries` (`clientAccountId`, `dayKey`, `loggedAtEpochMillis`)")
        // Serves one client's history with a single food, ordered by loggedAtEpochMillis in either
        // direction.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_diary_entries_clientAccountId_foodId_loggedAtEpochMillis` ON `food_diary_entries` (`clientAccountId`, `foodId`, `loggedAtEpochMillis`)")
        // Lets a lookup by foodId alone seek directly, which the two composite indexes above
        // cannot do because clientAccountId leads both.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_diary_entries_foodId` ON `food_diary_entries` (`foodId`)")
        // One row per (accountId, foodId) pair. The composite primary key rejects marking the same
        // food twice for one account, while different accounts may each mark it. Neither column
        // has a foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `food_favorites` (`accountId` TEXT NOT NULL, `foodId` TEXT NOT NULL, PRIMARY KEY(`accountId`, `foodId`))")
        // The primary key's index leads with accountId, so this separate index serves lookups by
        // food across all accounts.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_favorites_foodId` ON `food_favorites` (`foodId`)")
        // Recipes always have an owner (ownerAccountId is NOT NULL, unlike food_products).
        // yieldGrams, the optional servingSizeGrams, and the calorie and macro columns are all
        // REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `nutrition_recipes` (`id` TEXT NOT NULL, `ownerAccountId` TEXT NOT NULL, `name` TEXT NOT NULL, `yieldGrams` REAL NOT NULL, `servingSizeGrams` REAL, `calories` REAL NOT NULL, `proteinGrams` REAL NOT NULL, `fatGrams` REAL NOT NULL, `carbohydratesGrams` REAL NOT NULL, `createdAtEpochMillis` INTEGER NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_nutrition_recipes_ownerAccountId` ON `nutrition_recipes` (`ownerAccountId`)")
        // Ingredient lines of a recipe, and deleting a recipe cascades to all of them. As in diary
        // entries, foodId has no foreign key and the name is held in foodNameSnapshot, so deleting
        // a food product does not touch recipe lines.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `nutrition_recipe_ingredients` (`id` TEXT NOT NULL, `recipeId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `foodId` TEXT NOT NULL, `foodNameSnapshot` TEXT NOT NULL, `quantityGrams` REAL NOT NULL, `calories` REAL NOT NULL, `proteinGrams` REAL NOT NULL, `fatGrams` REAL NOT NULL, `carbohydratesGrams` REAL NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`recipeId`) REFERENCES `nutrition_recipes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // recipeId leads this unique index, so it also serves lookups by recipe; no separate
        // recipeId index is declared.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_nutrition_recipe_ingredients_recipeId_sortOrder` ON `nutrition_recipe_ingredients` (`recipeId`, `sortOrder`)")
        // One goal row per account. The calorie and macro goals are INTEGER, unlike the REAL
        // values in diary entries and recipes. The revision defaults match food_diary_entries:
        // localRevision 1 and syncedLocalRevision 0 when an insert omits them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `nutrition_goal_settings` (`accountId` TEXT NOT NULL, `caloriesKcal` INTEGER NOT NULL, `proteinGrams` INTEGER NOT NULL, `fatGrams` INTEGER NOT NULL, `carbohydratesGrams` INTEGER NOT NULL, `activityLevel` TEXT NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, `serverRevision` INTEGER NOT NULL DEFAULT 0, `localRevision` INTEGER NOT NULL DEFAULT 1, `syncedLocalRevision` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`accountId`))")
        // Weight history with sync state. Unlike sessions, diary entries and goals, none of the
        // three revision columns or isDeleted has a default, so an insert that omits any of them
        // fails its NOT NULL constraint. The five conflictServer columns are nullable and hold a
        // revision, weight, measurement time, editor and deleted flag next to the row's own
        // values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `client_weight_entries` (`id` TEXT NOT NULL, `clientAccountId` TEXT NOT NULL, `weightKg` REAL NOT NULL, `measuredAtEpochMillis` INTEGER NOT NULL, `serverRevision` INTEGER NOT NULL, `localRevision` INTEGER NOT NULL, `syncedLocalRevision` INTEGER NOT NULL, `modifiedByAccountId` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `syncErrorMessage` TEXT, `conflictServerRevision` INTEGER, `conflictServerWeightKg` REAL, `conflictServerMeasuredAtEpochMillis` INTEGER, `conflictServerModifiedByAccountId` TEXT, `conflictServerIsDeleted` INTEGER, PRIMARY KEY(`id`))")
        // Serves one client's weight entries ordered or bounded by measurement time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_weight_entries_clientAccountId_measuredAtEpochMillis` ON `client_weight_entries` (`clientAccountId`, `measuredAtEpochMillis`)")
        // Circumference measurements per client and body site. Only serverRevision is kept, with
        // no local revision or deletion flag as the weight table has. The first index below serves
        // one client's history for one site in time order, and the second serves lookups by
        // modifiedByAccountId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `client_body_measurements` (`id` TEXT NOT NULL, `clientAccountId` TEXT NOT NULL, `site` TEXT NOT NULL, `circumferenceCm` REAL NOT NULL, `measuredAtEpochMillis` INTEGER NOT NULL, `serverRevision` INTEGER NOT NULL, `modifiedByAccountId` TEXT NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_body_measurements_clientAccountId_site_measuredAtEpochMillis` ON `client_body_measurements` (`clientAccountId`, `site`, `measuredAtEpochMillis`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_body_measurements_modifiedByAccountId` ON `client_body_measurements` (`modifiedByAccountId`)")
        // Holds the schema identity. id is an INTEGER PRIMARY KEY, so the following INSERT OR
        // REPLACE with the same id overwrites that one row instead of adding another.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the same identity hash that is passed to the delegate above. If the stored string
        // and the expected one differ on a later open, the base class treats the file as having a
        // different schema. The fixed row id keeps repeated runs to a single row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e366ec3dd4c43aafe592978ec0dd5b13')")
      }

      // Drops the 17 entity tables in the order they were created. room_master_table is left in
      // place. No index is dropped explicitly, because SQLite removes a table's indexes together
      // with the table.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `client_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_programs`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_program_versions`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_program_exercises`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_assignments`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_catalog`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_session_exercises`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_sets`")
        connection.execSQL("DROP TABLE IF EXISTS `food_products`")
        connection.execSQL("DROP TABLE IF EXISTS `food_diary_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `food_favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `nutrition_recipes`")
        connection.execSQL("DROP TABLE IF EXISTS `nutrition_recipe_ingredients`")
        connection.execSQL("DROP TABLE IF EXISTS `nutrition_goal_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `client_weight_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `client_body_measurements`")
      }

      // Runs when the database is opened, after any creation or migration step.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares the invalidation tracker on this connection, after foreign keys are on, so
        // changes to the tracked tables can reach observers.
        internalInitInvalidationTracker(connection)
      }

      // Runs before migrations and removes the FTS synchronisation triggers the Room library
      // manages. This schema declares no FTS tables, and the shadow-table map in
      // createInvalidationTracker is empty.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      // No statements run after creation, so a new database starts with all 17 entity tables
      // empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // No post-migration step runs, so validation alone decides whether a migrated layout is
      // accepted.
      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      // Builds the expected layout of each table as a TableInfo and compares it with the layout
      // SQLite reports for the file, in creation order. The first difference returns a failed
      // result whose message names the table and its entity class and prints both layouts, and
      // later tables are not checked. A successful result is returned only after all 17 tables
      // match.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Column arguments, in order: name, declared SQL type, NOT NULL flag, position in the
        // primary key (0 when not part of it, 1 for the first key column), SQL default text or
        // null, and a marker that the expectation comes from the entity definition.
        val _columnsClientProfiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientProfiles.put("accountId", TableInfo.Column("accountId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientProfiles.put("heightCm", TableInfo.Column("heightCm", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientProfiles.put("weightKg", TableInfo.Column("weightKg", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientProfiles.put("age", TableInfo.Column("age", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientProfiles.put("goal", TableInfo.Column("goal", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientProfiles.put("updatedAtEpochMillis", TableInfo.Column("updatedAtEpochMillis",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClientProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClientProfiles: TableInfo = TableInfo("client_profiles", _columnsClientProfiles,
            _foreignKeysClientProfiles, _indicesClientProfiles)
        // Reads the actual columns, foreign keys and indexes of the named table from the open
        // connection, to be compared with the expectation above.
        val _existingClientProfiles: TableInfo = read(connection, "client_profiles")
        // Equality covers the table name, columns, foreign keys and indexes together, so a changed
        // NOT NULL flag, a missing index or a dropped foreign key fails just as a missing column
        // does.
        if (!_infoClientProfiles.equals(_existingClientProfiles)) {
          // The message lists the expected layout first and the found layout second, so comparing
          // the two shows what a migration left different.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |client_profiles(ru.zenrero.app.data.local.ClientProfileEntity).
              | Expected:
              |""".trimMargin() + _infoClientProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingClientProfiles)
        }
        // Checks workout_programs: six NOT NULL columns with id as the only key column, no foreign
        // keys, and one non-unique index on trainerAccountId.
        val _columnsWorkoutPrograms: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutPrograms.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPrograms.put("trainerAccountId", TableInfo.Column("trainerAccountId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPrograms.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPrograms.put("createdAtEpochMillis", TableInfo.Column("createdAtEpochMillis",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPrograms.put("updatedAtEpochMillis", TableInfo.Column("updatedAtEpochMillis",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPrograms.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutPrograms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkoutPrograms: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments: name, unique flag, column list and one sort order per column. true
        // appears only on the five unique indexes, which are in program versions, program lines,
        // session lines, sets and recipe ingredients.
        _indicesWorkoutPrograms.add(TableInfo.Index("index_workout_programs_trainerAccountId", false,
            listOf("trainerAccountId"), listOf("ASC")))
        val _infoWorkoutPrograms: TableInfo = TableInfo("workout_programs", _columnsWorkoutPrograms,
            _foreignKeysWorkoutPrograms, _indicesWorkoutPrograms)
        val _existingWorkoutPrograms: TableInfo = read(connection, "workout_programs")
        if (!_infoWorkoutPrograms.equals(_existingWorkoutPrograms)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_programs(ru.zenrero.app.data.local.WorkoutProgramEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutPrograms + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutPrograms)
        }
        // Checks workout_program_versions, including its CASCADE link to workout_programs and both
        // the plain programId index and the unique (programId, versionNumber) index.
        val _columnsWorkoutProgramVersions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutProgramVersions.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramVersions.put("programId", TableInfo.Column("programId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramVersions.put("versionNumber", TableInfo.Column("versionNumber",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramVersions.put("titleSnapshot", TableInfo.Column("titleSnapshot", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramVersions.put("createdByAccountId",
            TableInfo.Column("createdByAccountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramVersions.put("createdAtEpochMillis",
            TableInfo.Column("createdAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutProgramVersions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments: referenced table, ON DELETE action, ON UPDATE action, local
        // columns, referenced columns. They mirror the clause in createAllTables.
        _foreignKeysWorkoutProgramVersions.add(TableInfo.ForeignKey("workout_programs", "CASCADE",
            "NO ACTION", listOf("programId"), listOf("id")))
        val _indicesWorkoutProgramVersions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutProgramVersions.add(TableInfo.Index("index_workout_program_versions_programId",
            false, listOf("programId"), listOf("ASC")))
        _indicesWorkoutProgramVersions.add(TableInfo.Index("index_workout_program_versions_programId_versionNumber",
            true, listOf("programId", "versionNumber"), listOf("ASC", "ASC")))
        val _infoWorkoutProgramVersions: TableInfo = TableInfo("workout_program_versions",
            _columnsWorkoutProgramVersions, _foreignKeysWorkoutProgramVersions,
            _indicesWorkoutProgramVersions)
        val _existingWorkoutProgramVersions: TableInfo = read(connection, "workout_program_versions")
        if (!_infoWorkoutProgramVersions.equals(_existingWorkoutProgramVersions)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_program_versions(ru.zenrero.app.data.local.WorkoutProgramVersionEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutProgramVersions + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutProgramVersions)
        }
        // Checks workout_program_exercises. Eight of its fourteen columns carry the false NOT NULL
        // flag, and the index set includes the unique (programVersionId, sortOrder) one.
        val _columnsWorkoutProgramExercises: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutProgramExercises.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("programVersionId", TableInfo.Column("programVersionId",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("catalogExerciseId",
            TableInfo.Column("catalogExerciseId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("nameSnapshot", TableInfo.Column("nameSnapshot", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("targetSets", TableInfo.Column("targetSets", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("repsMin", TableInfo.Column("repsMin", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("repsMax", TableInfo.Column("repsMax", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("durationSeconds",
            TableInfo.Column("durationSeconds", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("distanceMeters", TableInfo.Column("distanceMeters",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("targetWeightKg", TableInfo.Column("targetWeightKg",
            "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("restSeconds", TableInfo.Column("restSeconds", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("warmupSetCount", TableInfo.Column("warmupSetCount",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutProgramExercises.put("supersetGroupId", TableInfo.Column("supersetGroupId",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutProgramExercises: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkoutProgramExercises.add(TableInfo.ForeignKey("workout_program_versions",
            "CASCADE", "NO ACTION", listOf("programVersionId"), listOf("id")))
        val _indicesWorkoutProgramExercises: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutProgramExercises.add(TableInfo.Index("index_workout_program_exercises_programVersionId",
            false, listOf("programVersionId"), listOf("ASC")))
        _indicesWorkoutProgramExercises.add(TableInfo.Index("index_workout_program_exercises_programVersionId_sortOrder",
            true, listOf("programVersionId", "sortOrder"), listOf("ASC", "ASC")))
        val _infoWorkoutProgramExercises: TableInfo = TableInfo("workout_program_exercises",
            _columnsWorkoutProgramExercises, _foreignKeysWorkoutProgramExercises,
            _indicesWorkoutProgramExercises)
        val _existingWorkoutProgramExercises: TableInfo = read(connection, "workout_program_exercises")
        if (!_infoWorkoutProgramExercises.equals(_existingWorkoutProgramExercises)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_program_exercises(ru.zenrero.app.data.local.WorkoutProgramExerciseEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutProgramExercises + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutProgramExercises)
        }
        // Checks workout_assignments: eight NOT NULL columns, the RESTRICT foreign key to
        // versions, and three non-unique indexes.
        val _columnsWorkoutAssignments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutAssignments.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutAssignments.put("trainerAccountId", TableInfo.Column("trainerAccountId",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutAssignments.put("clientAccountId", TableInfo.Column("clientAccountId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutAssignments.put("programVersionId", TableInfo.Column("programVersionId",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutAssignments.put("scheduledDate", TableInfo.Column("scheduledDate", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutAssignments.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutAssignments.put("createdAtEpochMillis",
            TableInfo.Column("createdAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutAssignments.put("updatedAtEpochMillis",
            TableInfo.Column("updatedAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutAssignments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The expectation says RESTRICT, as the DDL does. A table rebuilt with any other delete
        // action fails validation here.
        _foreignKeysWorkoutAssignments.add(TableInfo.ForeignKey("workout_program_versions",
            "RESTRICT", "NO ACTION", listOf("programVersionId"), listOf("id")))
        val _indicesWorkoutAssignments: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutAssignments.add(TableInfo.Index("index_workout_assignments_programVersionId",
            false, listOf("programVersionId"), listOf("ASC")))
        _indicesWorkoutAssignments.add(TableInfo.Index("index_workout_assignments_clientAccountId_scheduledDate",
            false, listOf("clientAccountId", "scheduledDate"), listOf("ASC", "ASC")))
        _indicesWorkoutAssignments.add(TableInfo.Index("index_workout_assignments_trainerAccountId_scheduledDate",
            false, listOf("trainerAccountId", "scheduledDate"), listOf("ASC", "ASC")))
        val _infoWorkoutAssignments: TableInfo = TableInfo("workout_assignments",
            _columnsWorkoutAssignments, _foreignKeysWorkoutAssignments, _indicesWorkoutAssignments)
        val _existingWorkoutAssignments: TableInfo = read(connection, "workout_assignments")
        if (!_infoWorkoutAssignments.equals(_existingWorkoutAssignments)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_assignments(ru.zenrero.app.data.local.WorkoutAssignmentEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutAssignments + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutAssignments)
        }
        // Checks exercise_catalog: eight NOT NULL columns, no foreign keys, and two single-column
        // indexes.
        val _columnsExerciseCatalog: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseCatalog.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseCatalog.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseCatalog.put("muscleGroup", TableInfo.Column("muscleGroup", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseCatalog.put("equipment", TableInfo.Column("equipment", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseCatalog.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseCatalog.put("movementType", TableInfo.Column("movementType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseCatalog.put("searchText", TableInfo.Column("searchText", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseCatalog.put("isBuiltIn", TableInfo.Column("isBuiltIn", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseCatalog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExerciseCatalog: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExerciseCatalog.add(TableInfo.Index("index_exercise_catalog_muscleGroup", false,
            listOf("muscleGroup"), listOf("ASC")))
        _indicesExerciseCatalog.add(TableInfo.Index("index_exercise_catalog_movementType", false,
            listOf("movementType"), listOf("ASC")))
        val _infoExerciseCatalog: TableInfo = TableInfo("exercise_catalog", _columnsExerciseCatalog,
            _foreignKeysExerciseCatalog, _indicesExerciseCatalog)
        val _existingExerciseCatalog: TableInfo = read(connection, "exercise_catalog")
        if (!_infoExerciseCatalog.equals(_existingExerciseCatalog)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |exercise_catalog(ru.zenrero.app.data.local.ExerciseCatalogEntity).
              | Expected:
              |""".trimMargin() + _infoExerciseCatalog + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseCatalog)
        }
        // Checks workout_sessions, the widest table with 23 columns. The empty foreign-key set
        // expected here means a file whose sessions table carries any foreign key fails
        // validation.
        val _columnsWorkoutSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutSessions.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("assignmentId", TableInfo.Column("assignmentId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("clientAccountId", TableInfo.Column("clientAccountId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("trainerAccountId", TableInfo.Column("trainerAccountId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("programVersionId", TableInfo.Column("programVersionId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("programTitleSnapshot",
            TableInfo.Column("programTitleSnapshot", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("programVersionNumber",
            TableInfo.Column("programVersionNumber", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("startedAtEpochMillis",
            TableInfo.Column("startedAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("completedAtEpochMillis",
            TableInfo.Column("completedAtEpochMillis", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("restTimerEndsAtEpochMillis",
            TableInfo.Column("restTimerEndsAtEpochMillis", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("restDurationSeconds",
            TableInfo.Column("restDurationSeconds", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("effortRating", TableInfo.Column("effortRating", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("trainerFeedback", TableInfo.Column("trainerFeedback", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("cancelledAtEpochMillis",
            TableInfo.Column("cancelledAtEpochMillis", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("editedAtEpochMillis", TableInfo.Column("editedAtEpochMillis",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("editedByAccountId", TableInfo.Column("editedByAccountId",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Expected defaults are written as SQL text, exactly as in the DDL: "0" here.
        _columnsWorkoutSessions.put("serverRevision", TableInfo.Column("serverRevision", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("localRevision", TableInfo.Column("localRevision", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("syncedLocalRevision",
            TableInfo.Column("syncedLocalRevision", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // The text default keeps its SQL single quotes, matching DEFAULT 'PENDING' in the CREATE
        // statement.
        _columnsWorkoutSessions.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0,
            "'PENDING'", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("syncConflictServerCopyJson",
            TableInfo.Column("syncConflictServerCopyJson", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessions.put("syncErrorMessage", TableInfo.Column("syncErrorMessage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkoutSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutSessions.add(TableInfo.Index("index_workout_sessions_assignmentId", false,
            listOf("assignmentId"), listOf("ASC")))
        _indicesWorkoutSessions.add(TableInfo.Index("index_workout_sessions_clientAccountId_status_startedAtEpochMillis",
            false, listOf("clientAccountId", "status", "startedAtEpochMillis"), listOf("ASC", "ASC",
            "ASC")))
        _indicesWorkoutSessions.add(TableInfo.Index("index_workout_sessions_syncStatus_clientAccountId",
            false, listOf("syncStatus", "clientAccountId"), listOf("ASC", "ASC")))
        val _infoWorkoutSessions: TableInfo = TableInfo("workout_sessions", _columnsWorkoutSessions,
            _foreignKeysWorkoutSessions, _indicesWorkoutSessions)
        val _existingWorkoutSessions: TableInfo = read(connection, "workout_sessions")
        if (!_infoWorkoutSessions.equals(_existingWorkoutSessions)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_sessions(ru.zenrero.app.data.local.WorkoutSessionEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutSessions + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutSessions)
        }
        // Checks workout_session_exercises: 15 columns, the CASCADE link to workout_sessions, and
        // the unique (sessionId, sortOrder) index.
        val _columnsWorkoutSessionExercises: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutSessionExercises.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("sessionId", TableInfo.Column("sessionId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("sourceExerciseId",
            TableInfo.Column("sourceExerciseId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("catalogExerciseId",
            TableInfo.Column("catalogExerciseId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("nameSnapshot", TableInfo.Column("nameSnapshot", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("targetSets", TableInfo.Column("targetSets", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("repsMin", TableInfo.Column("repsMin", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("repsMax", TableInfo.Column("repsMax", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("durationSeconds",
            TableInfo.Column("durationSeconds", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("distanceMeters", TableInfo.Column("distanceMeters",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("targetWeightKg", TableInfo.Column("targetWeightKg",
            "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("restSeconds", TableInfo.Column("restSeconds", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("warmupSetCount", TableInfo.Column("warmupSetCount",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSessionExercises.put("supersetGroupId", TableInfo.Column("supersetGroupId",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutSessionExercises: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkoutSessionExercises.add(TableInfo.ForeignKey("workout_sessions", "CASCADE",
            "NO ACTION", listOf("sessionId"), listOf("id")))
        val _indicesWorkoutSessionExercises: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutSessionExercises.add(TableInfo.Index("index_workout_session_exercises_sessionId",
            false, listOf("sessionId"), listOf("ASC")))
        _indicesWorkoutSessionExercises.add(TableInfo.Index("index_workout_session_exercises_sessionId_sortOrder",
            true, listOf("sessionId", "sortOrder"), listOf("ASC", "ASC")))
        val _infoWorkoutSessionExercises: TableInfo = TableInfo("workout_session_exercises",
            _columnsWorkoutSessionExercises, _foreignKeysWorkoutSessionExercises,
            _indicesWorkoutSessionExercises)
        val _existingWorkoutSessionExercises: TableInfo = read(connection,
            "workout_session_exercises")
        if (!_infoWorkoutSessionExercises.equals(_existingWorkoutSessionExercises)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_session_exercises(ru.zenrero.app.data.local.WorkoutSessionExerciseEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutSessionExercises + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutSessionExercises)
        }
        // Checks workout_sets: 11 columns, seven of them nullable, the CASCADE link to
        // workout_session_exercises, and the unique (sessionExerciseId, setNumber) index.
        val _columnsWorkoutSets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutSets.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("sessionExerciseId", TableInfo.Column("sessionExerciseId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("setNumber", TableInfo.Column("setNumber", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("weightKg", TableInfo.Column("weightKg", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("repetitions", TableInfo.Column("repetitions", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("durationSeconds", TableInfo.Column("durationSeconds", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("distanceMeters", TableInfo.Column("distanceMeters", "REAL", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("isWarmup", TableInfo.Column("isWarmup", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("effortRating", TableInfo.Column("effortRating", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSets.put("completedAtEpochMillis",
            TableInfo.Column("completedAtEpochMillis", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutSets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkoutSets.add(TableInfo.ForeignKey("workout_session_exercises", "CASCADE",
            "NO ACTION", listOf("sessionExerciseId"), listOf("id")))
        val _indicesWorkoutSets: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutSets.add(TableInfo.Index("index_workout_sets_sessionExerciseId", false,
            listOf("sessionExerciseId"), listOf("ASC")))
        _indicesWorkoutSets.add(TableInfo.Index("index_workout_sets_sessionExerciseId_setNumber",
            true, listOf("sessionExerciseId", "setNumber"), listOf("ASC", "ASC")))
        val _infoWorkoutSets: TableInfo = TableInfo("workout_sets", _columnsWorkoutSets,
            _foreignKeysWorkoutSets, _indicesWorkoutSets)
        val _existingWorkoutSets: TableInfo = read(connection, "workout_sets")
        if (!_infoWorkoutSets.equals(_existingWorkoutSets)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_sets(ru.zenrero.app.data.local.WorkoutSetEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutSets + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutSets)
        }
        // Checks food_products: nine columns, of which only ownerAccountId and servingSizeGrams
        // are nullable, no foreign keys, and indexes on owner and name.
        val _columnsFoodProducts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFoodProducts.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("ownerAccountId", TableInfo.Column("ownerAccountId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("caloriesPer100g", TableInfo.Column("caloriesPer100g", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("proteinPer100g", TableInfo.Column("proteinPer100g", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("fatPer100g", TableInfo.Column("fatPer100g", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("carbohydratesPer100g",
            TableInfo.Column("carbohydratesPer100g", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("servingSizeGrams", TableInfo.Column("servingSizeGrams", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodProducts.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFoodProducts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFoodProducts: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFoodProducts.add(TableInfo.Index("index_food_products_ownerAccountId", false,
            listOf("ownerAccountId"), listOf("ASC")))
        _indicesFoodProducts.add(TableInfo.Index("index_food_products_name", false, listOf("name"),
            listOf("ASC")))
        val _infoFoodProducts: TableInfo = TableInfo("food_products", _columnsFoodProducts,
            _foreignKeysFoodProducts, _indicesFoodProducts)
        val _existingFoodProducts: TableInfo = read(connection, "food_products")
        if (!_infoFoodProducts.equals(_existingFoodProducts)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |food_products(ru.zenrero.app.data.local.FoodProductEntity).
              | Expected:
              |""".trimMargin() + _infoFoodProducts + """
              |
              | Found:
              |""".trimMargin() + _existingFoodProducts)
        }
        // Checks food_diary_entries: 17 columns with only syncErrorMessage nullable, four expected
        // defaults, and three non-unique indexes.
        val _columnsFoodDiaryEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFoodDiaryEntries.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("clientAccountId", TableInfo.Column("clientAccountId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("foodId", TableInfo.Column("foodId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("foodNameSnapshot", TableInfo.Column("foodNameSnapshot", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("mealType", TableInfo.Column("mealType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("dayKey", TableInfo.Column("dayKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("quantityGrams", TableInfo.Column("quantityGrams", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("calories", TableInfo.Column("calories", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("proteinGrams", TableInfo.Column("proteinGrams", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("fatGrams", TableInfo.Column("fatGrams", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("carbohydratesGrams",
            TableInfo.Column("carbohydratesGrams", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("loggedAtEpochMillis",
            TableInfo.Column("loggedAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("serverRevision", TableInfo.Column("serverRevision", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        // Expected default "1" here, whereas workout_sessions expects "0" for its localRevision.
        _columnsFoodDiaryEntries.put("localRevision", TableInfo.Column("localRevision", "INTEGER",
            true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("syncedLocalRevision",
            TableInfo.Column("syncedLocalRevision", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodDiaryEntries.put("syncErrorMessage", TableInfo.Column("syncErrorMessage", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFoodDiaryEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFoodDiaryEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFoodDiaryEntries.add(TableInfo.Index("index_food_diary_entries_clientAccountId_dayKey_loggedAtEpochMillis",
            false, listOf("clientAccountId", "dayKey", "loggedAtEpochMillis"), listOf("ASC", "ASC",
            "ASC")))
        _indicesFoodDiaryEntries.add(TableInfo.Index("index_food_diary_entries_clientAccountId_foodId_loggedAtEpochMillis",
            false, listOf("clientAccountId", "foodId", "loggedAtEpochMillis"), listOf("ASC", "ASC",
            "ASC")))
        _indicesFoodDiaryEntries.add(TableInfo.Index("index_food_diary_entries_foodId", false,
            listOf("foodId"), listOf("ASC")))
        val _infoFoodDiaryEntries: TableInfo = TableInfo("food_diary_entries",
            _columnsFoodDiaryEntries, _foreignKeysFoodDiaryEntries, _indicesFoodDiaryEntries)
        val _existingFoodDiaryEntries: TableInfo = read(connection, "food_diary_entries")
        if (!_infoFoodDiaryEntries.equals(_existingFoodDiaryEntries)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |food_diary_entries(ru.zenrero.app.data.local.FoodDiaryEntryEntity).
              | Expected:
              |""".trimMargin() + _infoFoodDiaryEntries + """
              |
              | Found:
              |""".trimMargin() + _existingFoodDiaryEntries)
        }
        // Checks food_favorites, the only table with a two-column primary key.
        val _columnsFoodFavorites: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // accountId is key position 1 and foodId is position 2, matching PRIMARY KEY(accountId,
        // foodId).
        _columnsFoodFavorites.put("accountId", TableInfo.Column("accountId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFoodFavorites.put("foodId", TableInfo.Column("foodId", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFoodFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFoodFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFoodFavorites.add(TableInfo.Index("index_food_favorites_foodId", false,
            listOf("foodId"), listOf("ASC")))
        val _infoFoodFavorites: TableInfo = TableInfo("food_favorites", _columnsFoodFavorites,
            _foreignKeysFoodFavorites, _indicesFoodFavorites)
        val _existingFoodFavorites: TableInfo = read(connection, "food_favorites")
        if (!_infoFoodFavorites.equals(_existingFoodFavorites)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |food_favorites(ru.zenrero.app.data.local.FoodFavoriteEntity).
              | Expected:
              |""".trimMargin() + _infoFoodFavorites + """
              |
              | Found:
              |""".trimMargin() + _existingFoodFavorites)
        }
        // Checks nutrition_recipes: 11 columns, with servingSizeGrams the only nullable one, and
        // the owner index.
        val _columnsNutritionRecipes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNutritionRecipes.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("ownerAccountId", TableInfo.Column("ownerAccountId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("yieldGrams", TableInfo.Column("yieldGrams", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("servingSizeGrams", TableInfo.Column("servingSizeGrams", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("calories", TableInfo.Column("calories", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("proteinGrams", TableInfo.Column("proteinGrams", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("fatGrams", TableInfo.Column("fatGrams", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("carbohydratesGrams",
            TableInfo.Column("carbohydratesGrams", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("createdAtEpochMillis",
            TableInfo.Column("createdAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipes.put("updatedAtEpochMillis",
            TableInfo.Column("updatedAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNutritionRecipes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNutritionRecipes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNutritionRecipes.add(TableInfo.Index("index_nutrition_recipes_ownerAccountId", false,
            listOf("ownerAccountId"), listOf("ASC")))
        val _infoNutritionRecipes: TableInfo = TableInfo("nutrition_recipes",
            _columnsNutritionRecipes, _foreignKeysNutritionRecipes, _indicesNutritionRecipes)
        val _existingNutritionRecipes: TableInfo = read(connection, "nutrition_recipes")
        if (!_infoNutritionRecipes.equals(_existingNutritionRecipes)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |nutrition_recipes(ru.zenrero.app.data.local.NutritionRecipeEntity).
              | Expected:
              |""".trimMargin() + _infoNutritionRecipes + """
              |
              | Found:
              |""".trimMargin() + _existingNutritionRecipes)
        }
        // Checks nutrition_recipe_ingredients: ten NOT NULL columns, the CASCADE link to
        // nutrition_recipes, and only the unique (recipeId, sortOrder) index.
        val _columnsNutritionRecipeIngredients: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNutritionRecipeIngredients.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("recipeId", TableInfo.Column("recipeId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("foodId", TableInfo.Column("foodId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("foodNameSnapshot",
            TableInfo.Column("foodNameSnapshot", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("quantityGrams",
            TableInfo.Column("quantityGrams", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("calories", TableInfo.Column("calories", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("proteinGrams",
            TableInfo.Column("proteinGrams", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("fatGrams", TableInfo.Column("fatGrams", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionRecipeIngredients.put("carbohydratesGrams",
            TableInfo.Column("carbohydratesGrams", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNutritionRecipeIngredients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysNutritionRecipeIngredients.add(TableInfo.ForeignKey("nutrition_recipes",
            "CASCADE", "NO ACTION", listOf("recipeId"), listOf("id")))
        val _indicesNutritionRecipeIngredients: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNutritionRecipeIngredients.add(TableInfo.Index("index_nutrition_recipe_ingredients_recipeId_sortOrder",
            true, listOf("recipeId", "sortOrder"), listOf("ASC", "ASC")))
        val _infoNutritionRecipeIngredients: TableInfo = TableInfo("nutrition_recipe_ingredients",
            _columnsNutritionRecipeIngredients, _foreignKeysNutritionRecipeIngredients,
            _indicesNutritionRecipeIngredients)
        val _existingNutritionRecipeIngredients: TableInfo = read(connection,
            "nutrition_recipe_ingredients")
        if (!_infoNutritionRecipeIngredients.equals(_existingNutritionRecipeIngredients)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |nutrition_recipe_ingredients(ru.zenrero.app.data.local.NutritionRecipeIngredientEntity).
              | Expected:
              |""".trimMargin() + _infoNutritionRecipeIngredients + """
              |
              | Found:
              |""".trimMargin() + _existingNutritionRecipeIngredients)
        }
        // Checks nutrition_goal_settings: ten NOT NULL columns, three expected defaults, and no
        // foreign keys or indexes beyond the primary key.
        val _columnsNutritionGoalSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNutritionGoalSettings.put("accountId", TableInfo.Column("accountId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("caloriesKcal", TableInfo.Column("caloriesKcal", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("proteinGrams", TableInfo.Column("proteinGrams", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("fatGrams", TableInfo.Column("fatGrams", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("carbohydratesGrams",
            TableInfo.Column("carbohydratesGrams", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("activityLevel", TableInfo.Column("activityLevel", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("updatedAtEpochMillis",
            TableInfo.Column("updatedAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("serverRevision",
            TableInfo.Column("serverRevision", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("localRevision", TableInfo.Column("localRevision",
            "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        _columnsNutritionGoalSettings.put("syncedLocalRevision",
            TableInfo.Column("syncedLocalRevision", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNutritionGoalSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNutritionGoalSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNutritionGoalSettings: TableInfo = TableInfo("nutrition_goal_settings",
            _columnsNutritionGoalSettings, _foreignKeysNutritionGoalSettings,
            _indicesNutritionGoalSettings)
        val _existingNutritionGoalSettings: TableInfo = read(connection, "nutrition_goal_settings")
        if (!_infoNutritionGoalSettings.equals(_existingNutritionGoalSettings)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |nutrition_goal_settings(ru.zenrero.app.data.local.NutritionGoalSettingsEntity).
              | Expected:
              |""".trimMargin() + _infoNutritionGoalSettings + """
              |
              | Found:
              |""".trimMargin() + _existingNutritionGoalSettings)
        }
        // Checks client_weight_entries: 15 columns, with syncErrorMessage and the five
        // conflictServer columns nullable, and one composite index.
        val _columnsClientWeightEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientWeightEntries.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("clientAccountId", TableInfo.Column("clientAccountId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("weightKg", TableInfo.Column("weightKg", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("measuredAtEpochMillis",
            TableInfo.Column("measuredAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // No default is expected, matching the weight table's DDL, which declares none for its
        // revision columns.
        _columnsClientWeightEntries.put("serverRevision", TableInfo.Column("serverRevision",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("localRevision", TableInfo.Column("localRevision",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("syncedLocalRevision",
            TableInfo.Column("syncedLocalRevision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("modifiedByAccountId",
            TableInfo.Column("modifiedByAccountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("syncErrorMessage",
            TableInfo.Column("syncErrorMessage", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("conflictServerRevision",
            TableInfo.Column("conflictServerRevision", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("conflictServerWeightKg",
            TableInfo.Column("conflictServerWeightKg", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("conflictServerMeasuredAtEpochMillis",
            TableInfo.Column("conflictServerMeasuredAtEpochMillis", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("conflictServerModifiedByAccountId",
            TableInfo.Column("conflictServerModifiedByAccountId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientWeightEntries.put("conflictServerIsDeleted",
            TableInfo.Column("conflictServerIsDeleted", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientWeightEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClientWeightEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesClientWeightEntries.add(TableInfo.Index("index_client_weight_entries_clientAccountId_measuredAtEpochMillis",
            false, listOf("clientAccountId", "measuredAtEpochMillis"), listOf("ASC", "ASC")))
        val _infoClientWeightEntries: TableInfo = TableInfo("client_weight_entries",
            _columnsClientWeightEntries, _foreignKeysClientWeightEntries, _indicesClientWeightEntries)
        val _existingClientWeightEntries: TableInfo = read(connection, "client_weight_entries")
        if (!_infoClientWeightEntries.equals(_existingClientWeightEntries)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |client_weight_entries(ru.zenrero.app.data.local.WeightEntryEntity).
              | Expected:
              |""".trimMargin() + _infoClientWeightEntries + """
              |
              | Found:
              |""".trimMargin() + _existingClientWeightEntries)
        }
        // Checks client_body_measurements: eight NOT NULL columns and two non-unique indexes.
        val _columnsClientBodyMeasurements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientBodyMeasurements.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientBodyMeasurements.put("clientAccountId", TableInfo.Column("clientAccountId",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientBodyMeasurements.put("site", TableInfo.Column("site", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientBodyMeasurements.put("circumferenceCm",
            TableInfo.Column("circumferenceCm", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientBodyMeasurements.put("measuredAtEpochMillis",
            TableInfo.Column("measuredAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientBodyMeasurements.put("serverRevision", TableInfo.Column("serverRevision",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientBodyMeasurements.put("modifiedByAccountId",
            TableInfo.Column("modifiedByAccountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClientBodyMeasurements.put("updatedAtEpochMillis",
            TableInfo.Column("updatedAtEpochMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientBodyMeasurements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClientBodyMeasurements: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesClientBodyMeasurements.add(TableInfo.Index("index_client_body_measurements_clientAccountId_site_measuredAtEpochMillis",
            false, listOf("clientAccountId", "site", "measuredAtEpochMillis"), listOf("ASC", "ASC",
            "ASC")))
        _indicesClientBodyMeasurements.add(TableInfo.Index("index_client_body_measurements_modifiedByAccountId",
            false, listOf("modifiedByAccountId"), listOf("ASC")))
        val _infoClientBodyMeasurements: TableInfo = TableInfo("client_body_measurements",
            _columnsClientBodyMeasurements, _foreignKeysClientBodyMeasurements,
            _indicesClientBodyMeasurements)
        val _existingClientBodyMeasurements: TableInfo = read(connection, "client_body_measurements")
        if (!_infoClientBodyMeasurements.equals(_existingClientBodyMeasurements)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |client_body_measurements(ru.zenrero.app.data.local.BodyMeasurementEntity).
              | Expected:
              |""".trimMargin() + _infoClientBodyMeasurements + """
              |
              | Found:
              |""".trimMargin() + _existingClientBodyMeasurements)
        }
        // Reached only when every table matched; the null message means there is no error to
        // report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the tables whose changes are reported to observers, and all 17 entity tables appear. An
   * entity table left off this list would not notify observers when it changes. Both maps are
   * empty because the schema declares no FTS shadow tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "client_profiles",
        "workout_programs", "workout_program_versions", "workout_program_exercises",
        "workout_assignments", "exercise_catalog", "workout_sessions", "workout_session_exercises",
        "workout_sets", "food_products", "food_diary_entries", "food_favorites",
        "nutrition_recipes", "nutrition_recipe_ingredients", "nutrition_goal_settings",
        "client_weight_entries", "client_body_measurements")
  }

  /**
   * Deletes the rows of all 17 entity tables while keeping the tables and room_master_table. true
   * tells the base class that this schema declares foreign keys, six in all, in the workout and
   * recipe tables.
   */
  public override fun clearAllTables() {
    super.performClear(true, "client_profiles", "workout_programs", "workout_program_versions",
        "workout_program_exercises", "workout_assignments", "exercise_catalog", "workout_sessions",
        "workout_session_exercises", "workout_sets", "food_products", "food_diary_entries",
        "food_favorites", "nutrition_recipes", "nutrition_recipe_ingredients",
        "nutrition_goal_settings", "client_weight_entries", "client_body_measurements")
  }

  /**
   * Maps each of the seven DAO interfaces to the converter classes its implementation reports
   * needing. The base class checks this map against the converters supplied when the database is
   * built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ClientProfileDao::class, ClientProfileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutProgramDao::class, WorkoutProgramDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExerciseCatalogDao::class,
        ExerciseCatalogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutSessionDao::class, WorkoutSessionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NutritionDao::class, NutritionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WeightHistoryDao::class, WeightHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BodyMeasurementDao::class,
        BodyMeasurementDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No automatic migration specs are declared, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list whatever specs are passed in, so no automatic migration is offered for
   * any version.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads its lazy field: the first call constructs the DAO, and every later call
   * returns that same instance.
   */
  public override fun clientProfileDao(): ClientProfileDao = _clientProfileDao.value

  public override fun workoutProgramDao(): WorkoutProgramDao = _workoutProgramDao.value

  public override fun exerciseCatalogDao(): ExerciseCatalogDao = _exerciseCatalogDao.value

  public override fun workoutSessionDao(): WorkoutSessionDao = _workoutSessionDao.value

  public override fun nutritionDao(): NutritionDao = _nutritionDao.value

  public override fun weightHistoryDao(): WeightHistoryDao = _weightHistoryDao.value

  public override fun bodyMeasurementDao(): BodyMeasurementDao = _bodyMeasurementDao.value
}
