/*
 * Creates the exercise_catalog table and its two indexes on an open SQLite database, then fills it
 * with a fixed list of built-in exercises. seed runs the schema statements first, then one insert
 * for each row that entries produces. entries turns each private Seed record into an
 * ExerciseCatalogEntity, adding a derived search string and setting isBuiltIn to true. The table
 * and indexes use IF NOT EXISTS and the rows use INSERT OR IGNORE, so a repeat run leaves existing
 * rows untouched and only adds ids that are missing. entries can also be called alone to get the
 * same rows without touching a database.
 */
package ru.zenrero.app.data.local

import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale

/**
 * Holds no mutable state; as a Kotlin object, the seeds list is built once, on first access, and
 * shared by every call.
 */
internal object ExerciseCatalogSeeder {
    /**
     * Statements run in a fixed order: the table, then its indexes, then the rows, because the
     * indexes and inserts need the table to exist. No transaction is opened here, and an exception
     * from any execSQL leaves the earlier statements applied.
     */
    fun seed(database: SupportSQLiteDatabase) {
        // The columns match the ExerciseCatalogEntity fields one to one. id is the primary key, so
        // a second row with an existing id is a conflict that the later inserts skip. isBuiltIn is
        // an INTEGER because SQLite has no boolean column type.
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
        // Indexes muscleGroup so lookups that filter or group by it avoid a full table scan; IF
        // NOT EXISTS makes a repeat run a no-op.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_exercise_catalog_muscleGroup` ON `exercise_catalog` (`muscleGroup`)",
        )
        // Same for movementType, which holds either "Силовое" or "Кардио" across the seeded rows.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_exercise_catalog_movementType` ON `exercise_catalog` (`movementType`)",
        )
        // entries() is rebuilt on each call and gives 40 rows in list order. Values go in as bind
        // arguments, so quotes or other characters in the Russian text need no escaping. The
        // Boolean becomes 1 or 0 to fit the INTEGER column. On a second run against the same
        // database, all 40 inserts hit existing ids and are ignored.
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
     * Maps every Seed in order to a new entity, so each call returns a fresh list. searchText
     * joins name, muscleGroup, equipment, movementType and description with single spaces. It then
     * lowercases them under a fixed ru-RU locale, so the result does not depend on the device's
     * default locale. For the bench press, "Жим штанги лёжа Грудь Штанга Силовое Жим штанги от
     * груди…" becomes "жим штанги лежа грудь штанга силовое жим штанги от груди…". A query only
     * matches this text if it is normalised the same way. isBuiltIn is true for every row produced
     * here.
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

    /**
     * All six fields are Strings passed by position, so the compiler cannot catch a swapped
     * argument. In the list, the fifth argument is the movement type and the sixth is the
     * description; the data class declares movementType before description, while the table and
     * entity put description first. isBuiltIn is not part of Seed, because entries sets it for
     * every row.
     */
    private data class Seed(
        val id: String,
        val name: String,
        val muscleGroup: String,
        val equipment: String,
        val movementType: String,
        val description: String,
    )

    // Ids stay fixed once seeded: INSERT OR IGNORE never renames or updates an existing row.
    private val seeds: List<Seed> = listOf(
        // --- Грудь ---
        Seed("exercise-bench-press", "Жим штанги лёжа", "Грудь", "Штанга", "Силовое", "Жим штанги от груди на горизонтальной скамье."),
        Seed("exercise-incline-dumbbell-press", "Жим гантелей на наклонной скамье", "Грудь", "Гантели", "Силовое", "Жим гантелей вверх на скамье под углом 30–45 градусов."),
        Seed("exercise-dumbbell-fly", "Разведение гантелей лёжа", "Грудь", "Гантели", "Силовое", "Разведение рук с гантелями в стороны на горизонтальной скамье."),
        Seed("exercise-push-up", "Отжимания от пола", "Грудь", "Собственный вес", "Силовое", "Сгибание и разгибание рук в упоре лёжа с прямым корпусом."),
        Seed("exercise-chest-dip", "Отжимания на брусьях", "Грудь", "Брусья", "Силовое", "Опускание и подъём корпуса на брусьях с наклоном вперёд."),
        Seed("exercise-cable-crossover", "Сведение рук в кроссовере", "Грудь", "Блочный тренажёр", "Силовое", "Сведение рукоятей верхних блоков перед собой."),
        // --- Спина ---
        Seed("exercise-pull-up", "Подтягивания", "Спина", "Турник", "Силовое", "Подтягивание широким хватом до касания перекладины грудью."),
        Seed("exercise-lat-pulldown", "Тяга верхнего блока", "Спина", "Блочный тренажёр", "Силовое", "Тяга рукояти верхнего блока к груди широким хватом."),
        Seed("exercise-barbell-row", "Тяга штанги в наклоне", "Спина", "Штанга", "Силовое", "Тяга штанги к поясу в наклоне с прямой спиной."),
        Seed("exercise-dumbbell-row", "Тяга гантели одной рукой", "Спина", "Гантели", "Силовое", "Тяга гантели к поясу с упором рукой и коленом в скамью."),
        Seed("exercise-seated-cable-row", "Тяга нижнего блока сидя", "Спина", "Блочный тренажёр", "Силовое", "Тяга рукояти нижнего блока к животу сидя."),
        Seed("exercise-deadlift", "Становая тяга", "Спина", "Штанга", "Силовое", "Подъём штанги с пола до полного выпрямления корпуса."),
        Seed("exercise-back-extension", "Гиперэкстензия", "Спина", "Тренажёр", "Силовое", "Разгибание корпуса на римском стуле."),
        // --- Ноги ---
        Seed("exercise-back-squat", "Приседания со штангой", "Ноги", "Штанга", "Силовое", "Приседание со штангой на плечах до параллели бёдер с полом."),
        Seed("exercise-leg-press", "Жим ногами", "Ноги", "Тренажёр", "Силовое", "Жим платформы ногами в тренажёре."),
        Seed("exercise-walking-lunge", "Выпады с гантелями", "Ноги", "Гантели", "Силовое", "Шаги вперёд с опусканием заднего колена к полу."),
        Seed("exercise-romanian-deadlift", "Румынская тяга", "Ноги", "Штанга", "Силовое", "Наклон со штангой на почти прямых ногах до растяжения задней поверхности бедра."),
        Seed("exercise-leg-extension", "Разгибание ног в тренажёре", "Ноги", "Тренажёр", "Силовое", "Разгибание ног в коленях сидя."),
        Seed("exercise-leg-curl", "Сгибание ног в тренажёре", "Ноги", "Тренажёр", "Силовое", "Сгибание ног в коленях лёжа."),
        Seed("exercise-standing-calf-raise", "Подъём на носки стоя", "Ноги", "Тренажёр", "Силовое", "Подъём на носки с отягощением на плечах."),
        Seed("exercise-glute-bridge", "Ягодичный мост", "Ноги", "Штанга", "Силовое", "Подъём таза со штангой на бёдрах, лопатки на скамье."),
        // --- Плечи ---
        Seed("exercise-overhead-press", "Жим штанги стоя", "Плечи", "Штанга", "Силовое", "Жим штанги от груди над головой стоя."),
        Seed("exercise-seated-dumbbell-press", "Жим гантелей сидя", "Плечи", "Гантели", "Силовое", "Жим гантелей над головой сидя со спинкой."),
        Seed("exercise-lateral-raise", "Махи гантелями в стороны", "Плечи", "Гантели", "Силовое", "Подъём гантелей через стороны до уровня плеч."),
        Seed("exercise-rear-delt-fly", "Разведение гантелей в наклоне", "Плечи", "Гантели", "Силовое", "Разведение рук в стороны в наклоне для задних дельт."),
        Seed("exercise-face-pull", "Тяга каната к лицу", "Плечи", "Блочный тренажёр", "Силовое", "Тяга каната верхнего блока к лицу с разведением локтей."),
        // --- Руки ---
        Seed("exercise-barbell-curl", "Подъём штанги на бицепс", "Руки", "Штанга", "Силовое", "Сгибание рук со штангой стоя."),
        Seed("exercise-hammer-curl", "Молотковые сгибания", "Руки", "Гантели", "Силовое", "Сгибание рук с гантелями нейтральным хватом."),
        Seed("exercise-triceps-pushdown", "Разгибание рук на блоке", "Руки", "Блочный тренажёр", "Силовое", "Разгибание рук вниз на верхнем блоке."),
        Seed("exercise-french-press", "Французский жим", "Руки", "Штанга", "Силовое", "Разгибание рук со штангой из-за головы лёжа."),
        // --- Пресс ---
        Seed("exercise-plank", "Планка", "Пресс", "Собственный вес", "Силовое", "Удержание корпуса прямым в упоре на предплечьях."),
        Seed("exercise-crunch", "Скручивания", "Пресс", "Собственный вес", "Силовое", "Подъём плеч от пола лёжа с согнутыми ногами."),
        Seed("exercise-hanging-leg-raise", "Подъём ног в висе", "Пресс", "Турник", "Силовое", "Подъём прямых или согнутых ног в висе на перекладине."),
        Seed("exercise-russian-twist", "Русские скручивания", "Пресс", "Блин", "Силовое", "Повороты корпуса сидя с отягощением в руках."),
        // --- Кардио ---
        Seed("exercise-treadmill-run", "Бег на дорожке", "Кардио", "Беговая дорожка", "Кардио", "Бег в ровном темпе на беговой дорожке."),
        Seed("exercise-stationary-bike", "Велотренажёр", "Кардио", "Велотренажёр", "Кардио", "Педалирование с умеренным сопротивлением."),
        Seed("exercise-rowing-machine", "Гребной тренажёр", "Кардио", "Гребной тренажёр", "Кардио", "Гребля с работой ног, корпуса и рук."),
        Seed("exercise-elliptical", "Эллипсоид", "Кардио", "Эллиптический тренажёр", "Кардио", "Ходьба на эллиптическом тренажёре без ударной нагрузки."),
        Seed("exercise-jump-rope", "Прыжки со скакалкой", "Кардио", "Скакалка", "Кардио", "Прыжки через скакалку на носках."),
        Seed("exercise-brisk-walk", "Быстрая ходьба", "Кардио", "Без оборудования", "Кардио", "Ходьба в быстром темпе на улице или дорожке."),
    )

}
