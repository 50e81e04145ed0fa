package ru.zenrero.app.data.local

import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale

internal object ExerciseCatalogSeeder {
    /**
     * Every statement is guarded with IF NOT EXISTS or OR IGNORE, so calling this on an already
     * seeded database is harmless.
     */
    fun seed(database: SupportSQLiteDatabase) {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `exercise_catalog` (
                `id` TEXT NOT NULL,
                `name` TEXT NOT NULL,
                `muscleGroup` TEXT NOT NULL,
                `equipment` TEXT NOT NULL,
                `description` TEXT NOT NULL,
                `movementType` TEXT NOT NULL,
                `searchText` TEXT NOT NULL,
                `isBuiltIn` INTEGER NOT NULL,
                PRIMARY KEY(`id`)
            )""",
        )
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_exercise_catalog_muscleGroup` ON `exercise_catalog` (`muscleGroup`)",
        )
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_exercise_catalog_movementType` ON `exercise_catalog` (`movementType`)",
        )
        // INSERT OR IGNORE skips any row whose id already exists, so running the seed again keeps
        // existing rows unchanged instead of failing on the primary key or overwriting them.
        entries().forEach { exercise ->
            database.execSQL(
                """INSERT OR IGNORE INTO `exercise_catalog`
                    (`id`, `name`, `muscleGroup`, `equipment`, `description`, `movementType`, `searchText`, `isBuiltIn`)
                    VALUES (?, ?, ?, ?, ?, ?, ?, ?)""",
                arrayOf(
                    exercise.id,
                    exercise.name,
                    exercise.muscleGroup,
                    exercise.equipment,
                    exercise.description,
                    exercise.movementType,
                    exercise.searchText,
                    if (exercise.isBuiltIn) 1 else 0,
                ),
            )
        }
    }

    /**
     * Every entry is marked built-in. searchText joins name, muscle group, equipment, movement
     * type and description with spaces, so a search can match any of them.
     */
    fun entries(): List<ExerciseCatalogEntity> = seeds.map { seed ->
        ExerciseCatalogEntity(
            id = seed.id,
            name = seed.name,
            muscleGroup = seed.muscleGroup,
            equipment = seed.equipment,
            description = seed.description,
            movementType = seed.movementType,
            // Lower-cased search text with the letter yo folded into ye
            searchText = listOf(seed.name, seed.muscleGroup, seed.equipment, seed.movementType, seed.description)
                .joinToString(" ")
                .lowercase(Locale.forLanguageTag("ru-RU"))
                .replace('\u0451', '\u0435'),
            isBuiltIn = true,
        )
    }

    private data class Seed(
        val id: String,
        val name: String,
        val muscleGroup: String,
        val equipment: String,
        val movementType: String,
        val description: String,
    )

}
