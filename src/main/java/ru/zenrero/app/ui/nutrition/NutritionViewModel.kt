/*
 * Backs a nutrition diary screen by exposing one NutritionUiState flow and running each user
 * action on viewModelScope. At construction it starts several repository flows for this account
 * and hands each emission to a helper object built around this instance. The selected day lives in
 * its own date flow, which drives two day-dependent pipelines and a remote refresh that merges the
 * server diary into local storage. Actions report their outcome through the state's message and
 * isError fields. goalEditorRevision and estimatedGoalSettings carry goal estimates to the editor.
 */
package ru.zenrero.app.ui.nutrition

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.local.FoodDiaryEntryEntity
import ru.zenrero.app.data.local.FoodProductEntity
import ru.zenrero.app.data.local.NutritionGoalSettingsEntity
import ru.zenrero.app.data.nutrition.ActivityLevel
import ru.zenrero.app.data.nutrition.MealType
import ru.zenrero.app.data.nutrition.NutritionGoalCalculator
import ru.zenrero.app.data.nutrition.NutritionRecipeIngredientDraft
import ru.zenrero.app.data.nutrition.NutritionRepository

/**
 * The repository, the account id and mutableState are internal rather than private, so the helper
 * objects used in init can reach them through the instance passed to them.
 */
class NutritionViewModel(
    internal val repository: NutritionRepository,
    private val authRepository: AuthRepository,
    internal val accountId: String,
) : ViewModel() {

    /**
     * Kept apart from state.selectedDate because the pipelines in init react to it. selectDate
     * sets both so that the two stay equal.
     */
    private val date = MutableStateFlow(LocalDate.now())
    internal val mutableState = MutableStateFlow(NutritionUiState())
    /**
     * Holds the one remote diary load in flight, so that starting a newer load can cancel the
     * older one.
     */
    private var remoteRefreshJob: Job? = null

    val state: StateFlow<NutritionUiState> = mutableState.asStateFlow()

    init {
        viewModelScope.launch {
            // With collectLatest, if a new catalog arrives while the helper is still handling the
            // previous one, that earlier handling is cancelled. The other collectors in init
            // behave the same way.
            repository.observeFoodCatalog(accountId).collectLatest { foods ->
                NutritionViewModelFoodsUpdater(this@NutritionViewModel)(foods)
            }
        }

        viewModelScope.launch {
            repository.observeRecentlyEatenFoodIds(accountId).collectLatest { foodIds ->
                NutritionViewModelRecentlyEatenFoodIdsUpdater(this@NutritionViewModel)(foodIds)
            }
        }

        viewModelScope.launch {
            repository.observeRecipeIds(accountId).collectLatest { recipeIds ->
                NutritionViewModelRecipeIdsUpdater(this@NutritionViewModel)(recipeIds)
            }
        }

        viewModelScope.launch {
            repository.observeGoalSettings(accountId).collectLatest { goals ->
                NutritionViewModelGoalsUpdater(this@NutritionViewModel)(goals)
            }
        }
        // Starts a remote load for the initial date when the view model is created, without
        // waiting for any of the flows above to emit.
        refreshSelectedDay()

        viewModelScope.launch {
            repository.observePendingEntryCount(accountId).collectLatest { count ->
                NutritionViewModelPendingSyncCountUpdater(this@NutritionViewModel)(count)
            }
        }

        viewModelScope.launch {
            repository.observeSyncErrorCount(accountId).collectLatest { count ->
                NutritionViewModelSyncErrorCountUpdater(this@NutritionViewModel)(count)
            }
        }

        viewModelScope.launch {
            // transformLatest cancels the helper running for the old day whenever the date
            // changes. Passing this gives the helper the downstream collector to emit that day's
            // entries into.
            date.transformLatest { day ->
                NutritionViewModelDiaryFlatMapper(this@NutritionViewModel)(this, day)
            }.collectLatest { dayEntries ->
                NutritionViewModelDiaryUpdater(this@NutritionViewModel)(dayEntries)
            }
        }

        viewModelScope.launch {
            // Same restart-on-date-change pattern, but the helper's emissions are passed to
            // NutritionDayCountUpdater instead of the diary updater.
            date.transformLatest { day ->
                NutritionPreviousDayEntries(this@NutritionViewModel)(this, day)
            }.collectLatest { count ->
                NutritionDayCountUpdater(this@NutritionViewModel)(count)
            }
        }
    }

    /**
     * The date is written before refreshSelectedDay runs, because that method reads date.value.
     * Re-selecting the current day does not re-emit from the StateFlow, but it still starts a
     * fresh remote load.
     */
    fun selectDate(value: LocalDate) {
        date.value = value
        mutableState.update { it.copy(selectedDate = value, message = null) }
        refreshSelectedDay()
    }

    fun refreshSelectedDay() {
        // The day is captured before the launch so that it can be compared with date.value after
        // the network call returns.
        val day = date.value
        remoteRefreshJob?.cancel()
        remoteRefreshJob = viewModelScope.launch {
            try {
                // Each server DTO becomes a local entity field by field. Only clientAccountId
                // comes from this view model rather than from the DTO.
                val remoteEntries = authRepository.clientNutritionDiary(day).map { dto ->
                    FoodDiaryEntryEntity(
                        id = dto.id,
                        clientAccountId = accountId,
                        foodId = dto.foodId,
                        foodNameSnapshot = dto.foodName,
                        mealType = dto.mealType,
                        dayKey = dto.dayKey,
                        quantityGrams = dto.quantityGrams,
                        calories = dto.calories,
                        proteinGrams = dto.proteinGrams,
                        fatGrams = dto.fatGrams,
                        carbohydratesGrams = dto.carbohydratesGrams,
                        loggedAtEpochMillis = dto.loggedAtEpochMillis,
                        serverRevision = dto.serverRevision,
                        localRevision = dto.localRevision,
                        isDeleted = dto.isDeleted,
                    )
                }
                // The selected day may have changed while the remote diary was loading.
                if (date.value == day) {
                    // The merge is skipped if the user picked another day during the load. For
                    // example, the user loads day D, then switches to D+1 before the response
                    // arrives; the response for D is dropped.
                    repository.mergeRemoteEntries(accountId, remoteEntries)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer refresh or by the end of the scope is
                // not swallowed by the general catch below. The same pattern repeats in every
                // action method.
                throw e
            } catch (e: Exception) {
                // Remote errors are ignored; the local diary stays as it is.
            }
        }
    }

    fun logFood(food: FoodProductEntity, grams: Double, mealType: MealType) {
        viewModelScope.launch {
            try {
                // The entry goes to whichever day is selected when this call runs. On success, any
                // earlier message is cleared.
                repository.logFood(accountId, food, grams, mealType, date.value)
                mutableState.update { it.copy(message = null, isError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    fun createFood(
        name: String,
        calories: Double,
        protein: Double,
        fat: Double,
        carbs: Double,
        servingGrams: Double?,
    ) {
        viewModelScope.launch {
            try {
                // The nutrient values are stored per 100 g. The serving size may be null.
                repository.addFood(
                    accountId = accountId,
                    name = name,
                    caloriesPer100g = calories,
                    proteinPer100g = protein,
                    fatPer100g = fat,
                    carbohydratesPer100g = carbs,
                    servingSizeGrams = servingGrams,
                )
                mutableState.update { it.copy(message = "Продукт сохранён в вашем каталоге.", isError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    fun createRecipe(
        name: String,
        yieldGrams: Double,
        servingGrams: Double?,
        ingredients: List<NutritionRecipeIngredientDraft>,
    ) {
        viewModelScope.launch {
            try {
                repository.createRecipe(accountId, name, yieldGrams, servingGrams, ingredients)
                mutableState.update {
                    it.copy(
                        message = "Рецепт сохранён. Его пищевая ценность рассчитана автоматически.",
                        isError = false,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    /**
     * The new value is the negation of isFavorite on the entity that was passed in, so it depends
     * on how current the caller's copy is. A successful change shows no message.
     */
    fun toggleFavorite(food: FoodProductEntity) {
        viewModelScope.launch {
            try {
                repository.setFavorite(accountId, food.id, !food.isFavorite)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    fun removeRecipe(recipeId: String) {
        viewModelScope.launch {
            try {
                repository.removeRecipe(accountId, recipeId)
                mutableState.update { it.copy(message = "Рецепт удалён из каталога.", isError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    fun copyPreviousDay() {
        // Captured before the launch, so the target does not change during the coroutine. The
        // source day is always the day before it.
        val target = date.value
        viewModelScope.launch {
            try {
                val count = repository.copyDayEntries(accountId, target.minusDays(1), target)
                // The count comes from the repository. A count of 0 gives the "no entries" text. A
                // count of 3 gives the added-entries text with 3 in it, still with isError false.
                val message = if (count == 0) "За предыдущий день записей нет."
                else "Добавлено записей: $count. Проверьте порции и измените их при необходимости."
                mutableState.update { it.copy(message = message, isError = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    fun removeEntry(entryId: String) {
        viewModelScope.launch {
            try {
                // Like toggleFavorite, a successful removal sets no message. Only failures reach
                // the state.
                repository.removeEntry(accountId, entryId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    fun estimateGoalSettings(activityLevel: ActivityLevel) {
        // Returns early while a previous estimate is marked as running. The flag is set inside the
        // coroutine below and cleared on both success and failure.
        if (mutableState.value.isEstimatingGoals) return
        viewModelScope.launch {
            mutableState.update { it.copy(isEstimatingGoals = true, goalEstimateError = null, message = null) }
            try {
                // The estimate needs the remote client profile. A failure to load it goes to the
                // same handler as a calculation failure.
                val profile = authRepository.clientProfile().profile
                val estimate = NutritionGoalCalculator.estimate(accountId, profile, activityLevel)
                mutableState.update {
                    it.copy(
                        estimatedGoalSettings = estimate,
                        goalEditorRevision = it.goalEditorRevision + 1,
                        isEstimatingGoals = false,
                        goalEstimateError = null,
                        message = null,
                        isError = false,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Estimate failures go to goalEstimateError rather than through updateFailure, so
                // the general message and isError stay untouched.
                val message = e.message ?: "Не удалось рассчитать цель. Заполните профиль и попробуйте снова."
                mutableState.update { it.copy(isEstimatingGoals = false, goalEstimateError = message) }
            }
        }
    }

    fun saveGoalSettings(
        caloriesKcal: Int,
        proteinGrams: Int,
        fatGrams: Int,
        carbohydratesGrams: Int,
        activityLevel: ActivityLevel,
    ) {
        viewModelScope.launch {
            try {
                // The activity level is stored by its enum name, with the current wall-clock time
                // as the update timestamp.
                repository.saveGoalSettings(
                    NutritionGoalSettingsEntity(
                        accountId = accountId,
                        caloriesKcal = caloriesKcal,
                        proteinGrams = proteinGrams,
                        fatGrams = fatGrams,
                        carbohydratesGrams = carbohydratesGrams,
                        activityLevel = activityLevel.name,
                        updatedAtEpochMillis = System.currentTimeMillis(),
                    ),
                )
                // Clearing estimatedGoalSettings stops the saved estimate from being offered again in the
                // editor.
                mutableState.update {
                    it.copy(
                        estimatedGoalSettings = null,
                        goalEstimateError = null,
                        message = "Цели сохранены и синхронизируются с аккаунтом при подключении к интернету.",
                        isError = false,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                updateFailure(e)
            }
        }
    }

    /**
     * Clears both the text and the error flag, so the next message does not inherit an error
     * state.
     */
    fun dismissMessage() {
        mutableState.update { it.copy(message = null, isError = false) }
    }

    /**
     * Used by every action method except estimateGoalSettings and refreshSelectedDay. It shows the
     * exception's own message, or a fallback text when that message is null.
     */
    private fun updateFailure(failure: Throwable) {
        mutableState.update {
            it.copy(
                message = failure.message ?: "Не удалось сохранить запись.",
                isError = true,
            )
        }
    }
}
