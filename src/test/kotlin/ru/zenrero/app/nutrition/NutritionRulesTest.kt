/*
 * Tests the nutrition rules through the app's own AppContainer while WorkManager is offline, so
 * every entry keeps its local sync state. One test sums the selected day's entries through
 * NutritionViewModel and counts the previous day apart. One checks the targets and lower limits of
 * NutritionGoalCalculator. One merges server copies into the local diary: a pending local edit
 * survives them until a newer server deletion removes it. A single StubBackend serves the whole
 * class.
 */
package ru.zenrero.app.nutrition

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.zenrero.app.data.AppContainer
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.nutrition.ActivityLevel
import ru.zenrero.app.data.nutrition.MealType
import ru.zenrero.app.data.nutrition.NutritionGoalCalculator
import ru.zenrero.app.data.nutrition.NutritionRepository
import ru.zenrero.app.data.remote.ClientProfileDto
import ru.zenrero.app.data.remote.NutritionDiarySyncEntryDto
import ru.zenrero.app.data.remote.NutritionDiarySyncRequestDto
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.ui.nutrition.NutritionUiState
import ru.zenrero.app.ui.nutrition.NutritionViewModel
import ru.zenrero.host.AndroidKeyStoreProvider
import ru.zenrero.stub.StubBackend

@RunWith(RobolectricTestRunner::class)
class NutritionRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    // Offline: the sync worker stays queued, so entries keep their local sync state.
    private val container = startWorkManager(context, online = false).let { AppContainer(context) }
    private val day = LocalDate.now()

    @After
    fun stopWorkManager() = WorkManagerImpl.getInstance(context).close()

    /**
     * Waits up to ten seconds for the state. Each round idles the Robolectric main looper so that
     * work posted by the view model runs. On timeout, check fails with the last state as its
     * message.
     */
    private fun NutritionViewModel.await(condition: (NutritionUiState) -> Boolean): NutritionUiState {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition(state.value)) {
            check(System.currentTimeMillis() < deadline) { state.value.toString() }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return state.value
    }

    @Test
    fun dayTotalsAddUpTheSelectedDayAndThePreviousDayIsCounted() = runBlocking {
        val accountId = signUpClient(container, backend).second
        val foods = container.nutritionRepository.observeFoodCatalog(accountId).first().associateBy { it.id }
        // Logged for yesterday straight through the repository, so it may count only in
        // previousDayEntryCount.
        container.nutritionRepository.logFood(accountId, foods.getValue("food-apple"), 200.0, MealType.SNACK, day.minusDays(1))
        val viewModel = NutritionViewModel(container.nutritionRepository, container.authRepository, accountId)
        viewModel.logFood(foods.getValue("food-banana"), 150.0, MealType.BREAKFAST)
        viewModel.logFood(foods.getValue("food-egg"), 55.0, MealType.LUNCH)

        // 133.5 + 78.65 (stored as 78.7) kcal; the apple of the day before stays out.
        val state = viewModel.await { it.summary.entryCount == 2 && it.previousDayEntryCount == 1 }
        assertEquals(212.2, state.summary.calories, 0.0)
        assertEquals(8.6, state.summary.proteinGrams, 0.0)
    }

    @Test
    fun goalEstimateFollowsTheProfileGoalAndStaysWithinBounds() {
        // Only the calorie, protein, fat and carbohydrate targets are compared; the account id and
        // the timestamp 0 stay fixed.
        fun estimate(height: Int, weight: Int, age: Int, goal: String, level: ActivityLevel) =
            NutritionGoalCalculator.estimate("client", ClientProfileDto(height, weight, age, goal), level, 0L)
                .let { listOf(it.caloriesKcal, it.proteinGrams, it.fatGrams, it.carbohydratesGrams) }

        // The expected values agree with 1.6 g protein and 0.8 g fat per kg, which is 112 and 56
        // for 70 kg, with the rest as carbohydrates: (2427 − 448 − 504) / 4 = 368.75, shown as
        // 369. LOSE is 85 % of 2427, which is 2063, giving (2063 − 952) / 4 = 277.75, shown as
        // 278. GAIN is 110 %, which is 2670.
        assertEquals(listOf(2427, 112, 56, 369), estimate(175, 70, 30, "MAINTAIN", ActivityLevel.MODERATE))
        assertEquals(listOf(2063, 112, 56, 278), estimate(175, 70, 30, "LOSE", ActivityLevel.MODERATE))
        assertEquals(2670, estimate(175, 70, 30, "GAIN", ActivityLevel.MODERATE)[0])
        // A very small profile is lifted to the minimum calories and fat.
        assertEquals(listOf(1200, 48, 30, 185), estimate(120, 30, 100, "LOSE", ActivityLevel.LOW))
        // An age of 17 is refused with IllegalArgumentException instead of being estimated.
        assertThrows(IllegalArgumentException::class.java) { estimate(175, 70, 17, "MAINTAIN", ActivityLevel.LOW) }
    }

    @Test
    fun serverEntriesAreMergedWithoutLosingPendingEdits() = runBlocking {
        val (email, accountId) = signUpClient(container, backend)
        // Another device of the same client has logged a snack on the server.
        val otherDevice = ZenreRoApi()
        val token = otherDevice.login(email, TEST_PASSWORD).accessToken
        otherDevice.syncNutritionDiary(
            token,
            NutritionDiarySyncRequestDto(
                listOf(
                    NutritionDiarySyncEntryDto(
                        "remote-1", 1, "food-apple", "Яблоко", "SNACK", day.toString(), 150.0, 78.0, 0.5, 0.3, 20.7,
                        System.currentTimeMillis(), false,
                    ),
                ),
            ),
        )
        otherDevice.close()
        val viewModel = NutritionViewModel(container.nutritionRepository, container.authRepository, accountId)
        assertEquals(listOf("Яблоко"), viewModel.await { it.entries.isNotEmpty() }.entries.map { it.foodNameSnapshot })

        // Without the sync callback, a logged entry stays pending while server copies arrive.
        val repository = NutritionRepository(ZenreRoDatabase.getInstance(context).nutritionDao())
        val banana = repository.observeFoodCatalog(accountId).first().first { it.id == "food-banana" }
        val pastDay = day.minusDays(10)
        val local = repository.logFood(accountId, banana, 100.0, MealType.BREAKFAST, pastDay)
        // The remote copy gets a fresh id, so merging inserts it as a second entry at 50 kcal.
        val remote = local.copy(id = UUID.randomUUID().toString(), calories = 50.0, serverRevision = 2, syncedLocalRevision = 1)
        // The same-id copy at revision 3 does not override the pending local entry, which keeps 89
        // kcal for 100 g of banana.
        repository.mergeRemoteEntries(accountId, listOf(local.copy(calories = 1.0, serverRevision = 3), remote))
        // Revision 1 is older than the stored revision 2 of that entry, so the 10 kcal copy is
        // ignored and 50 stays.
        repository.mergeRemoteEntries(accountId, listOf(remote.copy(calories = 10.0, serverRevision = 1)))
        assertEquals(listOf(50.0, 89.0), repository.observeDayEntries(accountId, pastDay).first().map { it.calories }.sorted())

        // A newer server deletion wins over the pending edit.
        repository.mergeRemoteEntries(accountId, listOf(local.copy(isDeleted = true, serverRevision = 4)))
        assertEquals(listOf(remote.id), repository.observeDayEntries(accountId, pastDay).first().map { it.id })
    }

    companion object {
        lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StubBackend.start()
            // Exposes the backend's address under zenrero.api.base.url while the class runs;
            // stopBackend clears it again.
            System.setProperty("zenrero.api.base.url", backend.baseUrl)
            AndroidKeyStoreProvider.install()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
            System.clearProperty("zenrero.api.base.url")
        }
    }
}
