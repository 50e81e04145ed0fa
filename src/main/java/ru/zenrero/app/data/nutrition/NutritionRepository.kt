/*
 * Validates and stores one account's nutrition data: goal settings, a food catalog that merges
 * shared foods with the account's recipes, favorites, recipes and food diary entries with their
 * sync state. Reads pass NutritionDao flows through or combine them. Writes first check their
 * input with require, which throws IllegalArgumentException carrying a user-facing message, and
 * then call the DAO. The companion object scales per-100 g values and rounds them to one decimal
 * for logFood, createRecipe and the catalog. Saving goals, copying a day, logging food and
 * deleting an entry call onDiaryChanged with the account id after the DAO write; the other writes
 * do not.
 */
package ru.zenrero.app.data.nutrition

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.local.FoodFavoriteEntity
import ru.zenrero.app.data.local.FoodProductEntity
import ru.zenrero.app.data.local.NutritionDao
import ru.zenrero.app.data.local.NutritionGoalSettingsEntity
import ru.zenrero.app.data.local.NutritionRecipeEntity
import ru.zenrero.app.data.local.NutritionRecipeIngredientEntity

/**
 * onDiaryChanged receives the account id after goal or diary writes and defaults to a no-op.
 */
class NutritionRepository(
    private val dao: NutritionDao,
    private val onDiaryChanged: (String) -> Unit = {},
) {
    fun observeGoalSettings(accountId: String): Flow<NutritionGoalSettingsEntity?> {
        return dao.observeGoalSettings(accountId)
    }

    suspend fun saveGoalSettings(settings: NutritionGoalSettingsEntity) {
        require(settings.accountId.isNotBlank()) { "Не удалось определить аккаунт." }
        require(settings.caloriesKcal in 500..10_000) { "Калории должны быть от 500 до 10 000." }
        require(settings.proteinGrams in 0..1_000) { "Проверьте цель по белкам." }
        require(settings.fatGrams in 0..1_000) { "Проверьте цель по жирам." }
        require(settings.carbohydratesGrams in 0..1_000) { "Проверьте цель по углеводам." }
        // valueOf needs the exact name of an ActivityLevel constant; its own
        // IllegalArgumentException is replaced by a readable message.
        runCatching { ActivityLevel.valueOf(settings.activityLevel) }
            .getOrElse { throw IllegalArgumentException("Выберите уровень активности.") }

        // The stored row supplies the sync counters, so callers cannot reset them. localRevision
        // always grows: a stored 4 becomes 5, and no stored row gives 1. serverRevision and
        // syncedLocalRevision come from the incoming settings only when nothing is stored yet.
        val previous = dao.goalSettings(settings.accountId)
        dao.saveGoalSettings(
            settings.copy(
                serverRevision = previous?.serverRevision ?: settings.serverRevision,
                localRevision = (previous?.localRevision ?: 0L) + 1L,
                syncedLocalRevision = previous?.syncedLocalRevision ?: settings.syncedLocalRevision,
            ),
        )
        onDiaryChanged(settings.accountId)
    }

    fun observeFoodCatalog(accountId: String): Flow<List<FoodProductEntity>> {
        // Emits again whenever the catalog, the recipes or the favorite ids change. Each recipe is
        // shown as a food with the recipe's id, so favorites and logging handle it the same way as
        // a product. Shared foods (ownerAccountId null) take their favorite flag from favoriteIds,
        // and account-owned foods keep the flag they already have. The list shows favorites first,
        // then sorts by name without regard to case.
        return combine(
            dao.observeFoodCatalog(accountId),
            dao.observeRecipes(accountId),
            dao.observeFavoriteFoodIds(accountId),
        ) { globalFoods, recipes, favoriteIds ->
            val recipeFoods = recipes.map { recipe ->
                val factor = 100.0 / recipe.yieldGrams
                FoodProductEntity(
                    id = recipe.id,
                    ownerAccountId = recipe.ownerAccountId,
                    name = recipe.name,
                    caloriesPer100g = roundToOneDecimal(recipe.calories * factor),
                    proteinPer100g = roundToOneDecimal(recipe.proteinGrams * factor),
                    fatPer100g = roundToOneDecimal(recipe.fatGrams * factor),
                    carbohydratesPer100g = roundToOneDecimal(recipe.carbohydratesGrams * factor),
                    servingSizeGrams = recipe.servingSizeGrams,
                    isFavorite = recipe.id in favoriteIds,
                )
            }
            (globalFoods + recipeFoods)
                .map { food -> if (food.ownerAccountId == null) food.copy(isFavorite = food.id in favoriteIds) else food }
                .sortedWith(
                    compareByDescending<FoodProductEntity> { it.isFavorite }
                        .thenBy { it.name.lowercase() },
                )
        }
    }

    fun observeRecipeIds(accountId: String): Flow<Set<String>> {
        // linkedSetOf keeps the order the DAO returns.
        return dao.observeRecipes(accountId).map { recipes -> recipes.mapTo(linkedSetOf()) { it.id } }
    }

    fun observeDayEntries(accountId: String, day: LocalDate): Flow<List<FoodDiaryEntryEntity>> {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which matches the dayKey written by
        // logFood and copyDayEntries.
        return dao.observeDayEntries(accountId, day.toString())
    }

    fun observeRecentlyEatenFoodIds(accountId: String, limit: Int = 30): Flow<List<String>> {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт." }
        require(limit in 1..100) { "Количество недавних продуктов должно быть от 1 до 100." }
        return dao.observeRecentlyEatenFoodIds(accountId, limit)
    }

    suspend fun copyDayEntries(
        accountId: String,
        sourceDay: LocalDate,
        targetDay: LocalDate,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): Int {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт." }
        require(sourceDay != targetDay) { "Нельзя скопировать питание дня в него же." }

        val source = dao.entriesForDay(accountId, sourceDay.toString())
        // An empty source day writes nothing and does not call onDiaryChanged.
        if (source.isEmpty()) return 0
        val zone = ZoneId.systemDefault()
        val entries = source.map { entry ->
            val localTime = Instant.ofEpochMilli(entry.loggedAtEpochMillis).atZone(zone).toLocalTime()
            val copiedAt = targetDay.atTime(localTime).atZone(zone).toInstant().toEpochMilli()
            // Each copy gets a new id and fresh sync state (localRevision 1, serverRevision 0, no
            // error), so it counts as a new local record and not as an edit of the source entry.
            entry.copy(
                id = UUID.randomUUID().toString(),
                dayKey = targetDay.toString(),
                loggedAtEpochMillis = copiedAt.coerceAtMost(nowEpochMillis),
                serverRevision = 0,
                localRevision = 1,
                syncedLocalRevision = 0,
                isDeleted = false,
                syncErrorMessage = null,
            )
        }
        dao.insertEntries(entries)
        onDiaryChanged(accountId)
        return entries.size
    }

    suspend fun mergeRemoteEntries(accountId: String, entries: List<FoodDiaryEntryEntity>) {
        dao.mergeRemoteDiaryEntries(accountId, entries)
    }

    suspend fun setFavorite(accountId: String, foodId: String, favorite: Boolean) {
        require(accountId.isNotBlank() && foodId.isNotBlank()) { "Не удалось определить продукт." }
        // foodId may name a catalog food or a recipe, and both lookups are limited to this
        // account.
        val isFood = dao.findFood(accountId, foodId) != null
        val isRecipe = dao.findRecipe(accountId, foodId) != null
        require(isFood || isRecipe) { "Продукт недоступен для этого аккаунта." }
        if (favorite) {
            dao.insertFavorite(FoodFavoriteEntity(accountId = accountId, foodId = foodId))
        } else {
            dao.deleteFavorite(accountId, foodId)
        }
    }

    suspend fun createRecipe(
        accountId: String,
        name: String,
        yieldGrams: Double,
        servingSizeGrams: Double?,
        ingredientDrafts: List<NutritionRecipeIngredientDraft>,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): NutritionRecipeEntity {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт." }
        val cleanName = name.trim()
        require(cleanName.length in 2..80) { "Название рецепта должно содержать от 2 до 80 символов." }
        // isFinite is checked first, so NaN and infinities fail with this message.
        require(yieldGrams.isFinite() && yieldGrams in 0.1..20_000.0) {
            "Укажите массу готового блюда от 0,1 до 20 000 г."
        }
        // The serving may not be larger than the whole dish.
        require(
            servingSizeGrams == null ||
                (servingSizeGrams.isFinite() && servingSizeGrams in 0.1..yieldGrams),
        ) { "Масса порции должна быть положительной и не больше массы блюда." }
        require(ingredientDrafts.size in 1..50) {
            "В рецепте должно быть от 1 до 50 ингредиентов."
        }
        ingredientDrafts.forEach { draft ->
            require(draft.quantityGrams.isFinite() && draft.quantityGrams in 0.1..5_000.0) {
                "Масса каждого ингредиента должна быть от 0,1 до 5000 г."
            }
        }

        // All ingredients are resolved before anything is written, so one missing food stops the
        // whole recipe.
        val foods = ingredientDrafts.map { draft ->
            dao.findFood(accountId, draft.foodId) ?: throw IllegalArgumentException("Один из продуктов больше недоступен.")
        }
        // The same id links the ingredient rows to the recipe and becomes the food id in the
        // catalog.
        val recipeId = "recipe-${UUID.randomUUID()}"
        // zip pairs each draft with the food looked up at the same index; sortOrder keeps the
        // order of the drafts.
        val ingredients = ingredientDrafts.zip(foods).mapIndexed { position, (draft, food) ->
            val nutrition = calculateNutrition(food, draft.quantityGrams)
            NutritionRecipeIngredientEntity(
                id = UUID.randomUUID().toString(),
                recipeId = recipeId,
                sortOrder = position,
                foodId = food.id,
                foodNameSnapshot = food.name,
                quantityGrams = roundToOneDecimal(draft.quantityGrams),
                calories = nutrition.calories,
                proteinGrams = nutrition.proteinGrams,
                fatGrams = nutrition.fatGrams,
                carbohydratesGrams = nutrition.carbohydratesGrams,
            )
        }
        val totalCalories = ingredients.sumOf { it.calories }
        val totalProtein = ingredients.sumOf { it.proteinGrams }
        val totalFat = ingredients.sumOf { it.fatGrams }
        val totalCarbohydrates = ingredients.sumOf { it.carbohydratesGrams }
        // Checks density over the whole yield, not the raw totals. For example, 3000 kcal in a 200
        // g yield is 1500 kcal per 100 g, which is rejected.
        validateMacros(
            caloriesPer100g = totalCalories * 100.0 / yieldGrams,
            proteinPer100g = totalProtein * 100.0 / yieldGrams,
            fatPer100g = totalFat * 100.0 / yieldGrams,
            carbohydratesPer100g = totalCarbohydrates * 100.0 / yieldGrams,
        )
        val recipe = NutritionRecipeEntity(
            id = recipeId,
            ownerAccountId = accountId,
            name = cleanName,
            yieldGrams = roundToOneDecimal(yieldGrams),
            servingSizeGrams = servingSizeGrams?.let(::roundToOneDecimal),
            calories = roundToOneDecimal(totalCalories),
            proteinGrams = roundToOneDecimal(totalProtein),
            fatGrams = roundToOneDecimal(totalFat),
            carbohydratesGrams = roundToOneDecimal(totalCarbohydrates),
            createdAtEpochMillis = nowEpochMillis,
            updatedAtEpochMillis = nowEpochMillis,
        )
        // The recipe and its ingredients go to the DAO in one call.
        dao.insertRecipeWithIngredients(recipe, ingredients)
        return recipe
    }

    suspend fun removeRecipe(accountId: String, recipeId: String) {
        require(accountId.isNotBlank() && recipeId.isNotBlank()) { "Не удалось определить рецепт." }
        // The recipe and any favorite that points to it are removed together.
        dao.deleteRecipeAndFavorite(accountId, recipeId)
    }

    suspend fun addFood(
        accountId: String,
        name: String,
        caloriesPer100g: Double,
        proteinPer100g: Double,
        fatPer100g: Double,
        carbohydratesPer100g: Double,
        servingSizeGrams: Double?,
    ): FoodProductEntity {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт." }
        val cleanName = name.trim()
        require(cleanName.length in 2..80) { "Название продукта должно содержать от 2 до 80 символов." }
        // Per-100 g values are stored as given, without the rounding that recipe totals get.
        validateMacros(caloriesPer100g, proteinPer100g, fatPer100g, carbohydratesPer100g)
        require(servingSizeGrams == null || (servingSizeGrams.isFinite() && servingSizeGrams in 0.1..5_000.0)) {
            "Масса порции должна быть от 0,1 до 5000 г."
        }

        val food = FoodProductEntity(
            id = UUID.randomUUID().toString(),
            ownerAccountId = accountId,
            name = cleanName,
            caloriesPer100g = caloriesPer100g,
            proteinPer100g = proteinPer100g,
            fatPer100g = fatPer100g,
            carbohydratesPer100g = carbohydratesPer100g,
            servingSizeGrams = servingSizeGrams,
        )
        dao.insertFood(food)
        return food
    }

    suspend fun logFood(
        accountId: String,
        food: FoodProductEntity,
        quantityGrams: Double,
        mealType: MealType,
        day: LocalDate,
        loggedAtEpochMillis: Long = System.currentTimeMillis(),
    ): FoodDiaryEntryEntity {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт." }
        // Only shared foods or this account's own foods may be logged.
        require(food.ownerAccountId == null || food.ownerAccountId == accountId) {
            "Этот продукт принадлежит другому аккаунту."
        }
        require(quantityGrams.isFinite() && quantityGrams in 0.1..5_000.0) {
            "Количество должно быть от 0,1 до 5000 г."
        }
        // Nutrition uses the unrounded quantity, while the entry stores the rounded quantity. For
        // example, 150 g of a food with 52.0 kcal per 100 g gives 78.0 kcal.
        val values = calculateNutrition(food, quantityGrams)
        val entry = FoodDiaryEntryEntity(
            id = UUID.randomUUID().toString(),
            clientAccountId = accountId,
            foodId = food.id,
            foodNameSnapshot = food.name,
            mealType = mealType.name,
            dayKey = day.toString(),
            quantityGrams = roundToOneDecimal(quantityGrams),
            calories = values.calories,
            proteinGrams = values.proteinGrams,
            fatGrams = values.fatGrams,
            carbohydratesGrams = values.carbohydratesGrams,
            loggedAtEpochMillis = loggedAtEpochMillis,
        )
        dao.insertEntry(entry)
        onDiaryChanged(accountId)
        return entry
    }

    suspend fun removeEntry(accountId: String, entryId: String) {
        require(accountId.isNotBlank() && entryId.isNotBlank()) { "Не удалось определить запись питания." }
        // onDiaryChanged is called only when the DAO reports that at least one row was affected.
        if (dao.deleteEntry(accountId, entryId) > 0) onDiaryChanged(accountId)
    }

    suspend fun pendingEntries(accountId: String, limit: Int = 100): List<FoodDiaryEntryEntity> {
        return dao.pendingEntries(accountId, limit)
    }

    fun observePendingEntryCount(accountId: String): Flow<Int> {
        return dao.observePendingEntryCount(accountId)
    }

    fun observeSyncErrorCount(accountId: String): Flow<Int> {
        return dao.observeSyncErrorCount(accountId)
    }

    suspend fun applySyncAcknowledgement(
        accountId: String,
        entryId: String,
        sentLocalRevision: Long,
        serverRevision: Int,
        isDeletedOnServer: Boolean,
    ) {
        // Passes the revision that was sent and the server's reply to the DAO unchanged.
        dao.applySyncAcknowledgement(
            accountId = accountId,
            entryId = entryId,
            sentLocalRevision = sentLocalRevision,
            serverRevision = serverRevision,
            isDeletedOnServer = isDeletedOnServer,
        )
    }

    suspend fun markSyncError(accountId: String, entryId: String, message: String) {
        dao.markEntrySyncError(accountId, entryId, message)
    }

    companion object {
        fun calculateNutrition(food: FoodProductEntity, quantityGrams: Double): NutritionValues {
            // Zero grams is allowed here and gives all zeros. The callers in this class reject
            // quantities below 0.1 g before they call it.
            require(quantityGrams.isFinite() && quantityGrams >= 0) { "Проверьте количество продукта." }
            // Per-100 g figures scale linearly: 250 g gives a factor of 2.5.
            val factor = quantityGrams / 100.0
            return NutritionValues(
                calories = roundToOneDecimal(food.caloriesPer100g * factor),
                proteinGrams = roundToOneDecimal(food.proteinPer100g * factor),
                fatGrams = roundToOneDecimal(food.fatPer100g * factor),
                carbohydratesGrams = roundToOneDecimal(food.carbohydratesPer100g * factor),
            )
        }

        /**
         * Adds up entry values that are already rounded, then rounds again to remove
         * floating-point drift. An empty list gives zeros and entryCount 0.
         */
        fun summarize(entries: List<FoodDiaryEntryEntity>): NutritionDaySummary {
            return NutritionDaySummary(
                calories = roundToOneDecimal(entries.sumOf { it.calories }),
                proteinGrams = roundToOneDecimal(entries.sumOf { it.proteinGrams }),
                fatGrams = roundToOneDecimal(entries.sumOf { it.fatGrams }),
                carbohydratesGrams = roundToOneDecimal(entries.sumOf { it.carbohydratesGrams }),
                entryCount = entries.size,
            )
        }

        private fun validateMacros(
            caloriesPer100g: Double,
            proteinPer100g: Double,
            fatPer100g: Double,
            carbohydratesPer100g: Double,
        ) {
            // Both ends are included, so 0 and 1000 pass. NaN and infinities fail the isFinite
            // check.
            listOf(caloriesPer100g, proteinPer100g, fatPer100g, carbohydratesPer100g).forEach { value ->
                require(value.isFinite() && value in 0.0..1_000.0) {
                    "Пищевая ценность должна быть от 0 до 1000 на 100 г."
                }
            }
        }

        /**
         * BigDecimal.valueOf works from the Double's shortest decimal string, so 2.25 rounds to
         * 2.3 instead of being affected by its binary form. HALF_UP rounds away from zero, so
         * -0.25 gives -0.3. NaN or infinite input makes BigDecimal.valueOf throw
         * NumberFormatException.
         */
        private fun roundToOneDecimal(value: Double): Double {
            return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toDouble()
        }
    }
}
