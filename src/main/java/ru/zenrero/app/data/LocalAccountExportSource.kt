/*
 * Builds a JSON byte export of one account's local data from the database, with a client or a
 * trainer section chosen by role. createJson checks the role, runs exportClient or exportTrainer,
 * wraps the result in a LocalAccountExport header, and encodes it with exportJson. Each per-role
 * exporter queries DAOs with a limit of MAX_EXPORT_RECORDS + 1 and passes the result through
 * bounded to reject overflow. It then maps entities to export types through the private toExport
 * extensions and checks nested totals against the same cap. Any failed check throws, so no partial
 * export is returned.
 */
package ru.zenrero.app.data

import kotlinx.serialization.encodeToString
import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.local.FoodProductEntity
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.local.NutritionRecipeIngredientEntity
import ru.zenrero.app.data.local.WeightEntryEntity
import ru.zenrero.app.data.local.WorkoutProgramExerciseEntity
import ru.zenrero.app.data.local.WorkoutSessionWithExercises

internal class LocalAccountExportSource(
    private val database: ZenreRoDatabase
) {
    /**
     * The role must be exactly "CLIENT" or "TRAINER", compared case-sensitively; any other value
     * throws IllegalArgumentException before any database read. Because the two conditions below
     * are exclusive, exactly one of the client and trainer sections is non-null.
     */
    suspend fun createJson(accountId: String, role: String): ByteArray {
        require(role == "CLIENT" || role == "TRAINER") { "Неизвестная роль аккаунта." }
        // The arguments are positional: format tag, version 2, account id, creation time in epoch
        // millis, then the client and trainer sections. Their order must match the
        // LocalAccountExport constructor.
        val export = LocalAccountExport(
            "zenrero-local-account-data",
            2,
            accountId,
            System.currentTimeMillis(),
            if (role == "CLIENT") exportClient(accountId) else null,
            if (role == "TRAINER") exportTrainer(accountId) else null
        )
        // String.toByteArray() with no argument encodes as UTF-8.
        return exportJson.encodeToString(export).toByteArray()
    }

    private suspend fun exportClient(accountId: String): LocalClientExport {
        val workoutDao = database.workoutSessionDao()
        // Only session ids come from the account-scoped query; each session is then loaded again
        // with its exercises. If a session disappears between the two reads, error() throws
        // IllegalStateException and the whole export fails.
        val workoutSessions = bounded("незавершённых локальных тренировок", workoutDao.exportLocalWorkoutSessionIds(accountId, MAX_EXPORT_RECORDS + 1))
            .map { sessionId ->
                val session = workoutDao.workoutSessionForSync(sessionId)
                    ?: error("Локальная тренировка ${sessionId} не найдена. Повторите экспорт после синхронизации.")
                // Ownership is checked again on the loaded row; a session whose clientAccountId
                // differs from accountId aborts the export with IllegalArgumentException.
                require(session.session.clientAccountId == accountId) { "В локальной базе найдена чужая тренировка." }
                session.toExport()
            }
        // Only entries returned by pendingEntries are exported, and they are capped like every
        // other top-level list.
        val nutritionEntries = bounded("несинхронизированных записей питания", database.nutritionDao().pendingEntries(accountId, MAX_EXPORT_RECORDS + 1))
            .map { it.toExport() }
        val weightHistoryDao = database.weightHistoryDao()
        val weightEntries = bounded("несинхронизированных измерений веса", weightHistoryDao.exportLocalChanges(accountId, MAX_EXPORT_RECORDS + 1))
            .map { it.toExport() }
        val nutritionDao = database.nutritionDao()
        val nutritionFoods = bounded("собственных продуктов", nutritionDao.exportCustomFoods(accountId, MAX_EXPORT_RECORDS + 1))
            .map { it.toExport() }
        val nutritionFavorites = bounded("избранных продуктов", nutritionDao.exportFavorites(accountId, MAX_EXPORT_RECORDS + 1))
            .map { it.foodId }
        // Ingredients are loaded with one unlimited query per recipe, so they can only be capped
        // by the total check after all recipes are mapped.
        val nutritionRecipes = bounded("рецептов", nutritionDao.exportRecipes(accountId, MAX_EXPORT_RECORDS + 1))
            .map { recipe ->
                LocalRecipeExport(
                    id = recipe.id,
                    name = recipe.name,
                    yieldGrams = recipe.yieldGrams,
                    servingSizeGrams = recipe.servingSizeGrams,
                    calories = recipe.calories,
                    proteinGrams = recipe.proteinGrams,
                    fatGrams = recipe.fatGrams,
                    carbohydratesGrams = recipe.carbohydratesGrams,
                    createdAtEpochMillis = recipe.createdAtEpochMillis,
                    updatedAtEpochMillis = recipe.updatedAtEpochMillis,
                    ingredients = nutritionDao.recipeIngredients(recipe.id).map { it.toExport() }
                )
            }
        // The cap applies to the sum over all recipes. For example, three recipes with 4,000
        // ingredients each give 12,000, which fails even though each recipe alone fits.
        require(nutritionRecipes.sumOf { it.ingredients.size } <= MAX_EXPORT_RECORDS) {
            "Слишком много ингредиентов для одного экспорта. Сначала синхронизируйте приложение."
        }
        // Each exercise counts as one record plus one per set. Two sessions with five exercises of
        // four sets each give 2 × 5 × (1 + 4) = 50.
        require(workoutSessions.sumOf { session -> session.exercises.sumOf { 1 + it.sets.size } } <= MAX_EXPORT_RECORDS) {
            "Слишком много локальных упражнений для одного экспорта. Сначала синхронизируйте приложение."
        }
        // If no goal settings row exists, nutritionGoals is null and the export carries no goals.
        val nutritionGoals = nutritionDao.goalSettings(accountId)?.let {
            LocalNutritionGoalsExport(
                caloriesKcal = it.caloriesKcal,
                proteinGrams = it.proteinGrams,
                fatGrams = it.fatGrams,
                carbohydratesGrams = it.carbohydratesGrams,
                activityLevel = it.activityLevel,
                updatedAtEpochMillis = it.updatedAtEpochMillis
            )
        }
        // Positional arguments must follow the LocalClientExport constructor order.
        return LocalClientExport(workoutSessions, nutritionEntries, weightEntries, nutritionFoods, nutritionFavorites, nutritionRecipes, nutritionGoals)
    }

    private suspend fun exportTrainer(accountId: String): LocalTrainerExport {
        val workoutProgramDao = database.workoutProgramDao()
        // Only the program list is capped by the query. Versions and their exercises are fetched
        // per program without a limit and checked as totals afterwards.
        val programs = bounded("локальных программ тренера", workoutProgramDao.exportProgramsForTrainer(accountId, MAX_EXPORT_RECORDS + 1))
            .map { program ->
                val versions = workoutProgramDao.versionsForProgram(program.id).map { version ->
                    val exercises = workoutProgramDao.exercisesForVersion(version.id).map { it.toExport() }
                    LocalProgramVersionExport(version.id, version.versionNumber, version.titleSnapshot, version.createdAtEpochMillis, exercises)
                }
                LocalProgramExport(
                    id = program.id,
                    title = program.title,
                    createdAtEpochMillis = program.createdAtEpochMillis,
                    updatedAtEpochMillis = program.updatedAtEpochMillis,
                    archived = program.isArchived,
                    versions = versions
                )
            }
        // Versions and exercises are capped separately, so an export can hold up to 10,000 of
        // each. An overflow in either one aborts the whole trainer export.
        require(programs.sumOf { it.versions.size } <= MAX_EXPORT_RECORDS) { "Слишком много версий программ для одного экспорта." }
        require(programs.sumOf { program -> program.versions.sumOf { it.exercises.size } } <= MAX_EXPORT_RECORDS) { "Слишком много упражнений в локальных программах для одного экспорта." }
        return LocalTrainerExport(programs)
    }

    /**
     * Sync bookkeeping is copied unchanged: server and local revisions, the synced revision, sync
     * status and the stored server conflict JSON. The export therefore records how far each
     * session had synced.
     */
    private fun WorkoutSessionWithExercises.toExport() = LocalWorkoutSessionExport(
        id = session.id,
        assignmentId = session.assignmentId,
        trainerAccountId = session.trainerAccountId,
        programVersionId = session.programVersionId,
        programTitle = session.programTitleSnapshot,
        programVersionNumber = session.programVersionNumber,
        startedAtEpochMillis = session.startedAtEpochMillis,
        completedAtEpochMillis = session.completedAtEpochMillis,
        status = session.status,
        restDurationSeconds = session.restDurationSeconds,
        effortRating = session.effortRating,
        trainerFeedback = session.trainerFeedback,
        cancelledAtEpochMillis = session.cancelledAtEpochMillis,
        editedAtEpochMillis = session.editedAtEpochMillis,
        editedByAccountId = session.editedByAccountId,
        serverRevision = session.serverRevision,
        localRevision = session.localRevision,
        syncedLocalRevision = session.syncedLocalRevision,
        syncStatus = session.syncStatus,
        serverConflictCopy = session.syncConflictServerCopyJson,
        exercises = exercises.map { relation ->
            val exercise = relation.exercise
            // Exercise rows keep their own id and sort order, and each one carries its sets nested
            // inside it.
            LocalWorkoutExerciseExport(
                id = exercise.id,
                catalogExerciseId = exercise.catalogExerciseId,
                name = exercise.nameSnapshot,
                sortOrder = exercise.sortOrder,
                targetSets = exercise.targetSets,
                repsMin = exercise.repsMin,
                repsMax = exercise.repsMax,
                durationSeconds = exercise.durationSeconds,
                distanceMeters = exercise.distanceMeters,
                targetWeightKg = exercise.targetWeightKg,
                restSeconds = exercise.restSeconds,
                warmupSetCount = exercise.warmupSetCount,
                supersetGroupId = exercise.supersetGroupId,
                sets = relation.sets.map { set ->
                    LocalWorkoutSetExport(set.id, set.setNumber, set.weightKg, set.repetitions, set.durationSeconds, set.distanceMeters, set.isWarmup, set.effortRating, set.note, set.completedAtEpochMillis)
                }
            )
        }
    )

    /**
     * Entries marked deleted are exported with deleted = true rather than skipped, because the
     * pending query decides which rows appear.
     */
    private fun FoodDiaryEntryEntity.toExport() = LocalNutritionEntryExport(
        id = id, foodId = foodId, foodName = foodNameSnapshot, meal = mealType, date = dayKey,
        quantityGrams = quantityGrams, calories = calories, proteinGrams = proteinGrams, fatGrams = fatGrams,
        carbohydratesGrams = carbohydratesGrams, loggedAtEpochMillis = loggedAtEpochMillis, serverRevision = serverRevision,
        localRevision = localRevision, syncedLocalRevision = syncedLocalRevision, deleted = isDeleted
    )

    /**
     * Besides the local values, the unresolved server-side conflict fields are exported too. They
     * keep the server revision, weight, time, modifier and deleted flag next to the local change.
     */
    private fun WeightEntryEntity.toExport() = LocalWeightEntryExport(
        id = id, weightKg = weightKg, measuredAtEpochMillis = measuredAtEpochMillis, serverRevision = serverRevision,
        localRevision = localRevision, syncedLocalRevision = syncedLocalRevision, deleted = isDeleted,
        conflictServerRevision = conflictServerRevision, conflictServerWeightKg = conflictServerWeightKg,
        conflictServerMeasuredAtEpochMillis = conflictServerMeasuredAtEpochMillis,
        conflictServerModifiedByAccountId = conflictServerModifiedByAccountId,
        conflictServerIsDeleted = conflictServerIsDeleted
    )

    /**
     * Nutrient values are exported per 100 g along with the serving size, exactly as stored.
     */
    private fun FoodProductEntity.toExport() = LocalFoodExport(
        id = id, name = name, caloriesPer100g = caloriesPer100g, proteinPer100g = proteinPer100g,
        fatPer100g = fatPer100g, carbohydratesPer100g = carbohydratesPer100g, servingSizeGrams = servingSizeGrams
    )

    /**
     * Ingredients are exported without an id of their own; sortOrder preserves their order within
     * the recipe.
     */
    private fun NutritionRecipeIngredientEntity.toExport() = LocalRecipeIngredientExport(
        foodId = foodId, foodName = foodNameSnapshot, quantityGrams = quantityGrams, calories = calories,
        proteinGrams = proteinGrams, fatGrams = fatGrams, carbohydratesGrams = carbohydratesGrams, sortOrder = sortOrder
    )

    /**
     * Program exercises are identified only by sortOrder within their version, with no row id.
     */
    private fun WorkoutProgramExerciseEntity.toExport() = LocalProgramExerciseExport(
        sortOrder = sortOrder, catalogExerciseId = catalogExerciseId, name = nameSnapshot, targetSets = targetSets,
        repsMin = repsMin, repsMax = repsMax, durationSeconds = durationSeconds, distanceMeters = distanceMeters,
        targetWeightKg = targetWeightKg, restSeconds = restSeconds, warmupSetCount = warmupSetCount, supersetGroupId = supersetGroupId
    )

    // Queries fetch one record over the limit so that an overflow can be detected here.
    private fun <T> bounded(label: String, records: List<T>): List<T> {
        // A list of exactly 10,000 records passes, while a list of 10,001 (the extra one the query
        // fetches) throws IllegalArgumentException with the label in the message.
        require(records.size <= MAX_EXPORT_RECORDS) { "Слишком много данных ($label) для одного экспорта. Сначала синхронизируйте приложение." }
        return records
    }

    private companion object {
        /**
         * One cap is shared by every category, and each list or total is compared against it
         * separately.
         */
        const val MAX_EXPORT_RECORDS = 10_000
    }
}
