/*
 * Defines the app's Room database of seventeen entity tables at schema version 14 and hands out
 * one shared instance of it. getInstance builds that instance once, under a lock, through
 * createBuilder. createBuilder attaches the open-helper factory returned by
 * EncryptedDatabaseStorage.prepare(), registers the thirteen migrations that step a stored
 * database from version 1 up to 14, and adds a callback that runs both catalog seeders. A fresh
 * install gets its seeding calls from that callback, while an upgraded install gets them from
 * migrations 2→3, 5→6 and 13→14. The SQL in each migration must produce exactly the tables,
 * columns and indexes that Room derives from the entity classes.
 */
package ru.zenrero.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * After any migration Room checks the stored schema against these entities, and a mismatch fails
 * the open. The version must equal the end version of the newest migration, so raising it needs a
 * matching Migration added in createBuilder; otherwise opening an older file throws because no
 * migration path is found. exportSchema makes Room write each version's schema as JSON at build
 * time.
 */
@Database(
    entities = [
        ClientProfileEntity::class,
        ExerciseCatalogEntity::class,
        WeightEntryEntity::class,
        BodyMeasurementEntity::class,
        WorkoutProgramEntity::class,
        WorkoutProgramVersionEntity::class,
        WorkoutProgramExerciseEntity::class,
        WorkoutAssignmentEntity::class,
        WorkoutSessionEntity::class,
        WorkoutSessionExerciseEntity::class,
        WorkoutSetEntity::class,
        FoodProductEntity::class,
        FoodDiaryEntryEntity::class,
        FoodFavoriteEntity::class,
        NutritionRecipeEntity::class,
        NutritionRecipeIngredientEntity::class,
        NutritionGoalSettingsEntity::class,
    ],
    version = 14,
    exportSchema = true,
)
/**
 * Room uses the converters in RoomTypeConverters for every entity and DAO of this database
 * wherever a field type has no direct SQLite column type.
 */
@TypeConverters(RoomTypeConverters::class)
abstract class ZenreRoDatabase : RoomDatabase() {
    /**
     * Room generates the implementations of these abstract getters in its generated subclass, and
     * each DAO runs its queries against the database object it was taken from.
     */
    abstract fun exerciseCatalogDao(): ExerciseCatalogDao
    abstract fun weightHistoryDao(): WeightHistoryDao
    abstract fun bodyMeasurementDao(): BodyMeasurementDao
    abstract fun clientProfileDao(): ClientProfileDao
    abstract fun workoutProgramDao(): WorkoutProgramDao
    abstract fun workoutSessionDao(): WorkoutSessionDao
    abstract fun nutritionDao(): NutritionDao

    companion object {
        /**
         * The same name is passed both to Room and to EncryptedDatabaseStorage, so the prepared
         * factory and Room point at one file. Changing the name makes Room open a new file and
         * leaves existing data in the old one.
         */
        const val DATABASE_NAME = "zenrero.db"

        @Volatile
        private var instance: ZenreRoDatabase? = null

        /**
         * Double-checked locking: the first null check skips the lock once the database exists,
         * and the second check inside synchronized stops two threads that both saw null from
         * building two databases. applicationContext is used so the singleton never holds on to an
         * Activity or Service. The factory is prepared inside the lock, so prepare() runs only on
         * the call that actually builds the instance.
         */
        fun getInstance(context: Context): ZenreRoDatabase =
            instance ?: synchronized(this) {
                instance ?: createBuilder(
                    context = context.applicationContext,
                    databaseName = DATABASE_NAME,
                    openHelperFactory = EncryptedDatabaseStorage(
                        context = context.applicationContext,
                        databaseName = DATABASE_NAME,
                    ).prepare(),
                ).build().also { instance = it }
            }

        /**
         * Takes the file name and open-helper factory as parameters, so a caller can apply the
         * same migrations and callback to another file or factory and then call build() itself.
         * The order of the addMigrations calls does not matter, because Room picks the chain from
         * each migration's start and end versions. For example, a version 11 file runs 11→12,
         * 12→13 and then 13→14.
         */
        internal fun createBuilder(
            context: Context,
            databaseName: String,
            openHelperFactory: SupportSQLiteOpenHelper.Factory,
        ): RoomDatabase.Builder<ZenreRoDatabase> =
            Room.databaseBuilder(
                context,
                ZenreRoDatabase::class.java,
                databaseName,
            )
                .openHelperFactory(openHelperFactory)
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .addMigrations(MIGRATION_12_13)
                .addMigrations(MIGRATION_13_14)
                .addCallback(EXERCISE_CATALOG_CALLBACK)

        /**
         * Creates the workout program tables: programs, their numbered versions, each version's
         * exercises, and assignments that tie one version to a client on a scheduled date.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `workout_programs` (
                        `id` TEXT NOT NULL,
                        `trainerAccountId` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `createdAtEpochMillis` INTEGER NOT NULL,
                        `updatedAtEpochMillis` INTEGER NOT NULL,
                        `isArchived` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_programs_trainerAccountId` ON `workout_programs` (`trainerAccountId`)")

                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `workout_program_versions` (
                        `id` TEXT NOT NULL,
                        `programId` TEXT NOT NULL,
                        `versionNumber` INTEGER NOT NULL,
                        `titleSnapshot` TEXT NOT NULL,
                        `createdByAccountId` TEXT NOT NULL,
                        `createdAtEpochMillis` INTEGER NOT NULL,
                        PRIMARY KEY(`id`),
                        FOREIGN KEY(`programId`) REFERENCES `workout_programs`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_program_versions_programId` ON `workout_program_versions` (`programId`)")
                // This unique pair lets a program have versions 1 and 2 but rejects a second row
                // numbered 2 for the same programId with a constraint error.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_program_versions_programId_versionNumber` ON `workout_program_versions` (`programId`, `versionNumber`)")

                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `workout_program_exercises` (
                        `id` TEXT NOT NULL,
                        `programVersionId` TEXT NOT NULL,
                        `sortOrder` INTEGER NOT NULL,
                        `catalogExerciseId` TEXT,
                        `nameSnapshot` TEXT NOT NULL,
                        `targetSets` INTEGER NOT NULL,
                        `repsMin` INTEGER,
                        `repsMax` INTEGER,
                        `durationSeconds` INTEGER,
                        `distanceMeters` INTEGER,
                        `targetWeightKg` REAL,
                        `restSeconds` INTEGER,
                        `warmupSetCount` INTEGER NOT NULL,
                        `supersetGroupId` TEXT,
                        PRIMARY KEY(`id`),
                        FOREIGN KEY(`programVersionId`) REFERENCES `workout_program_versions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_program_exercises_programVersionId` ON `workout_program_exercises` (`programVersionId`)")
                // sortOrder must be unique within one program version. For example, moving the
                // exercise at 0 to 1 fails while another row still holds 1, unless that row first
                // moves to a free position.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_program_exercises_programVersionId_sortOrder` ON `workout_program_exercises` (`programVersionId`, `sortOrder`)")

                // Unlike the CASCADE keys on versions and exercises above, assignments use ON
                // DELETE RESTRICT. Deleting a program cascades to its versions, but SQLite refuses
                // the delete while any assignment still points at one of those versions, provided
                // foreign keys are enabled on the connection.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `workout_assignments` (
                        `id` TEXT NOT NULL,
                        `trainerAccountId` TEXT NOT NULL,
                        `clientAccountId` TEXT NOT NULL,
                        `programVersionId` TEXT NOT NULL,
                        `scheduledDate` TEXT NOT NULL,
                        `status` TEXT NOT NULL,
                        `createdAtEpochMillis` INTEGER NOT NULL,
                        `updatedAtEpochMillis` INTEGER NOT NULL,
                        PRIMARY KEY(`id`),
                        FOREIGN KEY(`programVersionId`) REFERENCES `workout_program_versions`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_assignments_programVersionId` ON `workout_assignments` (`programVersionId`)")
                // These composite indexes lead with the account and then scheduledDate, so lookups
                // for one client or one trainer that filter or sort by date can use them.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_assignments_clientAccountId_scheduledDate` ON `workout_assignments` (`clientAccountId`, `scheduledDate`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_assignments_trainerAccountId_scheduledDate` ON `workout_assignments` (`trainerAccountId`, `scheduledDate`)")
            }
        }

        /**
         * No schema change happens between versions 2 and 3; the step only runs the exercise
         * catalog seeder on the database being upgraded.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                ExerciseCatalogSeeder.seed(db)
            }
        }

        /**
         * The session tables store copies of program data in columns named …Snapshot instead of
         * joining back to programs. workout_sessions declares no foreign key to assignments or
         * program versions, so deleting either leaves session rows in place.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `workout_sessions` (
                        `id` TEXT NOT NULL,
                        `assignmentId` TEXT NOT NULL,
                        `clientAccountId` TEXT NOT NULL,
                        `trainerAccountId` TEXT NOT NULL,
                        `programVersionId` TEXT NOT NULL,
                        `programTitleSnapshot` TEXT NOT NULL,
                        `programVersionNumber` INTEGER NOT NULL,
                        `startedAtEpochMillis` INTEGER NOT NULL,
                        `completedAtEpochMillis` INTEGER,
                        `status` TEXT NOT NULL,
                        `restTimerEndsAtEpochMillis` INTEGER,
                        `restDurationSeconds` INTEGER NOT NULL,
                        `effortRating` INTEGER,
                        `trainerFeedback` TEXT,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sessions_assignmentId` ON `workout_sessions` (`assignmentId`)")
                // With the column order clientAccountId, status, startedAtEpochMillis, SQLite can
                // use this index to list one client's sessions in a given status ordered by start
                // time. A query that filters only on status cannot use it.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sessions_clientAccountId_status_startedAtEpochMillis` ON `workout_sessions` (`clientAccountId`, `status`, `startedAtEpochMillis`)")

                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `workout_session_exercises` (
                        `id` TEXT NOT NULL,
                        `sessionId` TEXT NOT NULL,
                        `sourceExerciseId` TEXT NOT NULL,
                        `catalogExerciseId` TEXT,
                        `sortOrder` INTEGER NOT NULL,
                        `nameSnapshot` TEXT NOT NULL,
                        `targetSets` INTEGER NOT NULL,
                        `repsMin` INTEGER,
                        `repsMax` INTEGER,
                        `durationSeconds` INTEGER,
                        `distanceMeters` INTEGER,
                        `targetWeightKg` REAL,
                        `restSeconds` INTEGER,
                        `warmupSetCount` INTEGER NOT NULL,
                        `supersetGroupId` TEXT,
                        PRIMARY KEY(`id`),
                        FOREIGN KEY(`sessionId`) REFERENCES `workout_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_session_exercises_sessionId` ON `workout_session_exercises` (`sessionId`)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_session_exercises_sessionId_sortOrder` ON `workout_session_exercises` (`sessionId`, `sortOrder`)")

                // Logged sets store distanceMeters as REAL, while the planned exercise tables
                // above store it as INTEGER.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `workout_sets` (
                        `id` TEXT NOT NULL,
                        `sessionExerciseId` TEXT NOT NULL,
                        `setNumber` INTEGER NOT NULL,
                        `weightKg` REAL,
                        `repetitions` INTEGER,
                        `durationSeconds` INTEGER,
                        `distanceMeters` REAL,
                        `isWarmup` INTEGER NOT NULL,
                        `effortRating` INTEGER,
                        `note` TEXT,
                        `completedAtEpochMillis` INTEGER,
                        PRIMARY KEY(`id`),
                        FOREIGN KEY(`sessionExerciseId`) REFERENCES `workout_session_exercises`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sets_sessionExerciseId` ON `workout_sets` (`sessionExerciseId`)")
                // Set numbers are unique per session exercise, so inserting a second set numbered
                // 1 for the same exercise is rejected.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workout_sets_sessionExerciseId_setNumber` ON `workout_sets` (`sessionExerciseId`, `setNumber`)")
            }
        }

        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The three added columns are nullable with no default, so every existing session
                // reads null for them.
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `cancelledAtEpochMillis` INTEGER")
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `editedAtEpochMillis` INTEGER")
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `editedByAccountId` TEXT")
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `food_products` (
                        `id` TEXT NOT NULL,
                        `ownerAccountId` TEXT,
                        `name` TEXT NOT NULL,
                        `caloriesPer100g` REAL NOT NULL,
                        `proteinPer100g` REAL NOT NULL,
                        `fatPer100g` REAL NOT NULL,
                        `carbohydratesPer100g` REAL NOT NULL,
                        `servingSizeGrams` REAL,
                        `isFavorite` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_products_ownerAccountId` ON `food_products` (`ownerAccountId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_products_name` ON `food_products` (`name`)")

                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `food_diary_entries` (
                        `id` TEXT NOT NULL,
                        `clientAccountId` TEXT NOT NULL,
                        `foodId` TEXT NOT NULL,
                        `foodNameSnapshot` TEXT NOT NULL,
                        `mealType` TEXT NOT NULL,
                        `dayKey` TEXT NOT NULL,
                        `quantityGrams` REAL NOT NULL,
                        `calories` REAL NOT NULL,
                        `proteinGrams` REAL NOT NULL,
                        `fatGrams` REAL NOT NULL,
                        `carbohydratesGrams` REAL NOT NULL,
                        `loggedAtEpochMillis` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_diary_entries_clientAccountId_dayKey_loggedAtEpochMillis` ON `food_diary_entries` (`clientAccountId`, `dayKey`, `loggedAtEpochMillis`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_food_diary_entries_foodId` ON `food_diary_entries` (`foodId`)")
                NutritionCatalogSeeder.seed(db)
            }
        }

        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite accepts ADD COLUMN with NOT NULL only when a default is given. As a
                // result, every existing session starts with serverRevision 0, localRevision 0,
                // syncedLocalRevision 0 and syncStatus 'PENDING'.
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `serverRevision` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `localRevision` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `syncedLocalRevision` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `syncStatus` TEXT NOT NULL DEFAULT 'PENDING'")
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `syncConflictServerCopyJson` TEXT")
                db.execSQL("ALTER TABLE `workout_sessions` ADD COLUMN `syncErrorMessage` TEXT")
                // The index leads with syncStatus, so rows in one sync status, narrowed to one
                // client, can be found without a full table scan.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_sessions_syncStatus_clientAccountId` ON `workout_sessions` (`syncStatus`, `clientAccountId`)")
                // Sessions whose status is IN_PROGRESS, COMPLETED or CANCELLED then get
                // localRevision 1 while syncedLocalRevision stays 0, so their two revisions
                // differ. A session in any other status keeps 0 and 0.
                db.execSQL(
                    "UPDATE `workout_sessions` SET `localRevision` = 1 " +
                        "WHERE `status` IN ('IN_PROGRESS', 'COMPLETED', 'CANCELLED')",
                )
            }
        }

        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Unlike MIGRATION_6_7, localRevision defaults to 1 here. Every existing diary
                // entry therefore gets localRevision 1 against syncedLocalRevision 0, with
                // serverRevision 0 and isDeleted 0.
                db.execSQL("ALTER TABLE `food_diary_entries` ADD COLUMN `serverRevision` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `food_diary_entries` ADD COLUMN `localRevision` INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE `food_diary_entries` ADD COLUMN `syncedLocalRevision` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `food_diary_entries` ADD COLUMN `isDeleted` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `food_diary_entries` ADD COLUMN `syncErrorMessage` TEXT")
            }
        }

        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The nullable conflictServer columns sit beside the local revision, weight, time,
                // modifier and deleted flag, one column for each. They hold null until something
                // writes them.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `client_weight_entries` (
                        `id` TEXT NOT NULL,
                        `clientAccountId` TEXT NOT NULL,
                        `weightKg` REAL NOT NULL,
                        `measuredAtEpochMillis` INTEGER NOT NULL,
                        `serverRevision` INTEGER NOT NULL,
                        `localRevision` INTEGER NOT NULL,
                        `syncedLocalRevision` INTEGER NOT NULL,
                        `modifiedByAccountId` TEXT NOT NULL,
                        `isDeleted` INTEGER NOT NULL,
                        `syncErrorMessage` TEXT,
                        `conflictServerRevision` INTEGER,
                        `conflictServerWeightKg` REAL,
                        `conflictServerMeasuredAtEpochMillis` INTEGER,
                        `conflictServerModifiedByAccountId` TEXT,
                        `conflictServerIsDeleted` INTEGER,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_client_weight_entries_clientAccountId_measuredAtEpochMillis` " +
                        "ON `client_weight_entries` (`clientAccountId`, `measuredAtEpochMillis`)",
                )
            }
        }

        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Placing site between the account and the time lets SQLite read one client's
                // history for a single site in time order straight from this index.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `client_body_measurements` (
                        `id` TEXT NOT NULL,
                        `clientAccountId` TEXT NOT NULL,
                        `site` TEXT NOT NULL,
                        `circumferenceCm` REAL NOT NULL,
                        `measuredAtEpochMillis` INTEGER NOT NULL,
                        `serverRevision` INTEGER NOT NULL,
                        `modifiedByAccountId` TEXT NOT NULL,
                        `updatedAtEpochMillis` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_client_body_measurements_clientAccountId_site_measuredAtEpochMillis` " +
                        "ON `client_body_measurements` (`clientAccountId`, `site`, `measuredAtEpochMillis`)",
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_client_body_measurements_modifiedByAccountId` " +
                        "ON `client_body_measurements` (`modifiedByAccountId`)",
                )
            }
        }

        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The composite primary key lets each account mark a given food as a favorite only
                // once.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `food_favorites` (
                        `accountId` TEXT NOT NULL,
                        `foodId` TEXT NOT NULL,
                        PRIMARY KEY(`accountId`, `foodId`)
                    )
                """.trimIndent())
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_food_favorites_foodId` ON `food_favorites` (`foodId`)",
                )
                // Existing favorites are copied out of food_products, but only rows that have an
                // owner and isFavorite = 1. For example, a product owned by account A with
                // isFavorite 1 becomes the pair (A, product id), while a product with a null owner
                // is skipped. OR IGNORE drops pairs that already exist. The isFavorite column
                // itself stays in food_products.
                db.execSQL(
                    """
                    INSERT OR IGNORE INTO `food_favorites` (`accountId`, `foodId`)
                       SELECT `ownerAccountId`, `id` FROM `food_products`
                       WHERE `ownerAccountId` IS NOT NULL AND `isFavorite` = 1
                    """.trimIndent(),
                )

                // Recipe totals are stored on the recipe row, and each ingredient row carries its
                // own values plus a foodNameSnapshot. Deleting a recipe cascades to its
                // ingredients.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `nutrition_recipes` (
                        `id` TEXT NOT NULL,
                        `ownerAccountId` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `yieldGrams` REAL NOT NULL,
                        `servingSizeGrams` REAL,
                        `calories` REAL NOT NULL,
                        `proteinGrams` REAL NOT NULL,
                        `fatGrams` REAL NOT NULL,
                        `carbohydratesGrams` REAL NOT NULL,
                        `createdAtEpochMillis` INTEGER NOT NULL,
                        `updatedAtEpochMillis` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_nutrition_recipes_ownerAccountId` " +
                        "ON `nutrition_recipes` (`ownerAccountId`)",
                )
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `nutrition_recipe_ingredients` (
                        `id` TEXT NOT NULL,
                        `recipeId` TEXT NOT NULL,
                        `sortOrder` INTEGER NOT NULL,
                        `foodId` TEXT NOT NULL,
                        `foodNameSnapshot` TEXT NOT NULL,
                        `quantityGrams` REAL NOT NULL,
                        `calories` REAL NOT NULL,
                        `proteinGrams` REAL NOT NULL,
                        `fatGrams` REAL NOT NULL,
                        `carbohydratesGrams` REAL NOT NULL,
                        PRIMARY KEY(`id`),
                        FOREIGN KEY(`recipeId`) REFERENCES `nutrition_recipes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                """.trimIndent())
                // Ingredient positions are unique per recipe, so two ingredients of one recipe
                // cannot share a sortOrder.
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_nutrition_recipe_ingredients_recipeId_sortOrder` " +
                        "ON `nutrition_recipe_ingredients` (`recipeId`, `sortOrder`)",
                )
            }
        }

        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // accountId is the whole primary key, which gives one settings row per account,
                // and the goal amounts are stored as INTEGER.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `nutrition_goal_settings` (
                        `accountId` TEXT NOT NULL,
                        `caloriesKcal` INTEGER NOT NULL,
                        `proteinGrams` INTEGER NOT NULL,
                        `fatGrams` INTEGER NOT NULL,
                        `carbohydratesGrams` INTEGER NOT NULL,
                        `activityLevel` TEXT NOT NULL,
                        `updatedAtEpochMillis` INTEGER NOT NULL,
                        PRIMARY KEY(`accountId`)
                    )
                """.trimIndent())
            }
        }

        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing goal rows get serverRevision 0, localRevision 1 and syncedLocalRevision
                // 0, the same starting values that MIGRATION_7_8 gives diary entries.
                db.execSQL(
                    "ALTER TABLE `nutrition_goal_settings` ADD COLUMN `serverRevision` INTEGER NOT NULL DEFAULT 0",
                )
                db.execSQL(
                    "ALTER TABLE `nutrition_goal_settings` ADD COLUMN `localRevision` INTEGER NOT NULL DEFAULT 1",
                )
                db.execSQL(
                    "ALTER TABLE `nutrition_goal_settings` ADD COLUMN `syncedLocalRevision` INTEGER NOT NULL DEFAULT 0",
                )
            }
        }

        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // This index serves one client's entries for a given food in time order, alongside
                // the earlier (clientAccountId, dayKey, loggedAtEpochMillis) index.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_food_diary_entries_clientAccountId_foodId_loggedAtEpochMillis` " +
                        "ON `food_diary_entries` (`clientAccountId`, `foodId`, `loggedAtEpochMillis`)",
                )
                // Any upgrade that reaches 14 runs both seeders, so an upgraded install gets the
                // same seeding calls that a new install gets from EXERCISE_CATALOG_CALLBACK.
                NutritionCatalogSeeder.seed(db)
                ExerciseCatalogSeeder.seed(db)
            }
        }

        /**
         * Room calls onCreate only when it creates the database file fresh at the current version,
         * after all tables exist, and no migration runs in that case. It is not called on later
         * opens or on upgrades, so this is where a new install gets seeded.
         */
        val EXERCISE_CATALOG_CALLBACK = object : Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                ExerciseCatalogSeeder.seed(db)
                NutritionCatalogSeeder.seed(db)
            }
        }
    }
}
