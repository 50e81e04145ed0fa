/*
 * Drives NutritionScreen end to end on a real AppContainer. WorkManager is started online, so the
 * sync worker pushes diary changes to a StubBackend. Each test signs up a fresh client and then
 * works through the UI: logging and deleting food until the server reflects it, switching days and
 * repeating yesterday, an own food and a refused name, a recipe, a favourite, and the goals
 * dialog. The file also defines signUpClient, TEST_PASSWORD and startWorkManager, which
 * NutritionRulesTest shares.
 */
package ru.zenrero.app.nutrition

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.zenrero.app.data.AppContainer
import ru.zenrero.app.data.nutrition.MealType
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.app.ui.nutrition.NutritionScreen
import ru.zenrero.app.ui.theme.ZenreRoTheme
import ru.zenrero.host.AndroidKeyStoreProvider
import ru.zenrero.stub.StubBackend

/** Registers, verifies and signs in a new client through the app's AuthRepository; returns its e-mail and id. */
internal suspend fun signUpClient(container: AppContainer, backend: StubBackend): Pair<String, String> {
    // A random address gives every call its own account on the backend that the whole class
    // shares.
    val email = "client-${UUID.randomUUID()}@zenrero.test"
    container.authRepository.register("Клиент", email, TEST_PASSWORD, "CLIENT", PrivacyDocuments.CONSENT_VERSION)
    // Opening the mailed link verifies the address. Login before that is refused, as
    // ZenreRoApiTest shows.
    URL(backend.lastMailedLink(email)).readText()
    return email to container.authRepository.login(email, TEST_PASSWORD).id
}

internal const val TEST_PASSWORD = "password-123"

/**
 * Starts the app's WorkManager as the manifest's InitializationProvider would (Robolectric runs no
 * provider; the instance is static, so each test's application gets its own). Online means a
 * validated internet connection, which the sync workers' CONNECTED constraint waits for.
 */
internal fun startWorkManager(context: Context, online: Boolean) {
    // When online is false, connectivity is left as Robolectric has it; NutritionRulesTest relies
    // on this to keep its sync worker queued.
    if (online) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }
    // Replaces the static delegate, so every test that calls this must close the instance in
    // @After.
    WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
}

@RunWith(RobolectricTestRunner::class)
class NutritionScreenTest {
    @get:Rule val rule = createComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val today = LocalDate.now()
    private lateinit var container: AppContainer
    private lateinit var accountId: String

    @Before
    fun signIn() = runBlocking {
        // WorkManager has to exist before AppContainer is built, and signing up goes through the
        // container's AuthRepository.
        startWorkManager(context, online = true)
        container = AppContainer(context)
        accountId = signUpClient(container, backend).second
    }

    @After
    fun stopWorkManager() = WorkManagerImpl.getInstance(context).close()

    private fun show() = rule.setContent {
        ZenreRoTheme(darkTheme = false) { NutritionScreen(container.nutritionRepository, container.authRepository, accountId) }
    }

    private fun count(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().size

    private fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(10_000) { count(text, substring) > 0 }

    /**
     * Counts exact matches only, so longer texts that merely contain the word do not keep it
     * waiting.
     */
    private fun waitGone(text: String) = rule.waitUntil(10_000) { count(text) == 0 }

    private fun openPicker(search: String) {
        waitFor("+ Добавить")
        // Several nodes may read + Добавить; the first match opens the picker.
        rule.onAllNodesWithText("+ Добавить")[0].performClick()
        rule.onNodeWithText("Поиск по каталогу").performTextInput(search)
    }

    /** «Создать свой продукт» from the picker: the name, then calories, protein, fat and carbohydrates per 100 g. */
    private fun saveOwnFood(search: String, name: String, vararg per100g: String) {
        openPicker(search)
        rule.onNodeWithText("Создать свой продукт").performClick()
        rule.onNodeWithText("Название").performTextInput(name)
        // zip pairs the labels with the given values in order and leaves out any label that has no
        // value.
        listOf("Калории на 100 г", "Белки на 100 г", "Жиры на 100 г", "Углеводы на 100 г").zip(per100g).forEach { (field, value) ->
            rule.onNodeWithText(field).performTextInput(value)
        }
        rule.onNodeWithText("Сохранить").performClick()
    }

    /** The goals dialog of a client with a profile (70 kg, 175 cm, 30 years, maintaining weight). */
    private fun openGoalsOfAProfiledClient() {
        // Saved before show(), so the goals dialog can estimate from this profile.
        runBlocking { container.authRepository.saveClientProfile(175, 70, 30, "MAINTAIN") }
        show()
        waitFor("Настроить")
        rule.onNodeWithText("Настроить").performClick()
    }

    @Test
    fun loggedFoodReachesTheServerAndDeleteRemovesIt() {
        show()
        openPicker("банан")
        waitFor("Банан")
        rule.onNodeWithText("Банан").performClick()
        rule.onNodeWithText("Добавить").performClick()
        // 100 g of banana is 89 kcal, the same 89 per 100 g that gives 133.5 kcal for 150 g in
        // NutritionRulesTest.
        waitFor("100 г · 89 ккал", substring = true)

        // The sync worker pushes the entry; the deletion follows the same way. waitForIdle runs the main
        // looper, where WorkManager starts the next work of a chain.
        rule.waitUntil(20_000) { rule.waitForIdle(); runBlocking { container.authRepository.clientNutritionDiary(today) }.any { it.foodName == "Банан" } }
        rule.onNodeWithText("Удалить").performClick()
        waitGone("Банан")
        // After the deletion the server keeps the entry and flags it isDeleted, so exactly one
        // flagged row is expected.
        rule.waitUntil(20_000) { rule.waitForIdle(); runBlocking { container.authRepository.clientNutritionDiary(today) }.single().isDeleted }
    }

    @Test
    fun switchingDaysShowsEachDayAndYesterdayCanBeRepeated() {
        val banana = runBlocking { container.nutritionRepository.observeFoodCatalog(accountId).first().first { it.id == "food-banana" } }
        // Yesterday's 120 g of banana is written straight into the repository before the screen
        // opens.
        runBlocking { container.nutritionRepository.logFood(accountId, banana, 120.0, MealType.BREAKFAST, today.minusDays(1)) }
        show()
        rule.onNodeWithText("‹").performClick()
        // The header is matched as day, month name and weekday, which needs the ru-RU locale to
        // produce Russian names.
        waitFor(today.minusDays(1).format(DateTimeFormatter.ofPattern("d MMMM, EEEE", Locale.forLanguageTag("ru-RU"))))
        waitFor("Банан")
        rule.onNodeWithText("›").performClick()
        waitGone("Банан")

        // Today is empty, so the offer to repeat yesterday appears. Confirming it adds that day's
        // one entry and reports one added record.
        waitFor("Повторить рацион за вчера")
        rule.onNodeWithText("Повторить рацион за вчера").performClick()
        rule.onNodeWithText("Добавить записи").performClick()
        waitFor("Добавлено записей: 1", substring = true)
        waitFor("Банан")
    }

    @Test
    fun ownFoodIsSavedToTheAccountsCatalogue() {
        show()
        // Fat is typed with a decimal comma, and the check below expects it stored as 3.5.
        saveOwnFood("домашний", "Домашний хлеб", "250", "8", "3,5", "48")

        waitFor("Домашний хлеб")
        val food = runBlocking { container.nutritionRepository.observeFoodCatalog(accountId).first().single { it.name == "Домашний хлеб" } }
        // The saved food belongs to the signed-in account.
        assertEquals(accountId, food.ownerAccountId)
        assertEquals(3.5, food.fatPer100g, 0.0)
    }

    @Test
    fun refusedOwnFoodShowsTheMessageInThePicker() {
        show()
        // A one-letter name is below the two-character minimum the message states. The message has
        // to appear inside the dialog, not outside it.
        saveOwnFood("х", "Х", "1", "1", "1", "1")
        val inDialog = hasText("Название продукта должно содержать от 2 до 80 символов.") and hasAnyAncestor(isDialog())
        rule.waitUntil(10_000) { rule.onAllNodes(inDialog).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun recipeIsCalculatedFromItsIngredientsAndCanBeDeleted() {
        show()
        openPicker("запеканка")
        rule.onNodeWithText("Создать рецепт").performClick()
        rule.onNodeWithText("Название").performTextInput("Утренняя запеканка")
        rule.onNodeWithText("Масса, г").performTextInput("300")
        rule.onNodeWithText("Продукт").performTextInput("овсяные")
        waitFor("Овсяные хлопья")
        rule.onNodeWithText("Овсяные хлопья").performScrollTo().performClick()
        // Several nodes read Добавить, and filterToOne fails unless exactly one of them is
        // enabled.
        rule.onAllNodesWithText("Добавить").filterToOne(isEnabled()).performScrollTo().performClick()
        rule.onNodeWithText("Сохранить рецепт").performClick()

        // 100 g of oats (366 kcal) in a 300 g dish: 122 kcal per 100 g.
        waitFor("Утренняя запеканка")
        waitFor("122 ккал", substring = true)
        // Deleting asks for confirmation first; Удалить in that prompt removes the recipe.
        rule.onNodeWithText("Удалить рецепт").performClick()
        rule.onNodeWithText("Удалить рецепт?").assertExists()
        rule.onNodeWithText("Удалить").performClick()
        waitGone("Утренняя запеканка")
    }

    @Test
    fun favouriteComesFirstInTheCatalogue() {
        show()
        openPicker("яблоко")
        waitFor("Яблоко")
        // The description switches to Убрать из избранного once the favourite is stored, and the
        // catalogue then lists Яблоко first.
        rule.onNodeWithContentDescription("Добавить в избранное").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Убрать из избранного").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Яблоко", runBlocking { container.nutritionRepository.observeFoodCatalog(accountId).first().first().name })
    }

    @Test
    fun goalsAreEstimatedFromTheProfileAndSaved() {
        openGoalsOfAProfiledClient()
        rule.onNodeWithText("Рассчитать по профилю").performClick()
        // 70 kg, 175 cm, 30 years, medium activity: 2427 kcal, 112 g protein, 56 g fat, 369 g carbohydrates.
        waitFor("2427")
        // The 369 g is (2427 − 112 · 4 − 56 · 9) / 4 = 368.75, rounded.
        rule.onNodeWithText("369").assertExists()
        rule.onNodeWithText("Сохранить").performClick()
        // With nothing logged today, the header reads 0 of the new 2427 kcal target.
        waitFor("0 из 2427 ккал")
        assertEquals(112, runBlocking { container.nutritionRepository.observeGoalSettings(accountId).first() }!!.proteinGrams)
    }

    @Test
    fun reopenedGoalsDialogShowsTheEstimatesLevel() {
        openGoalsOfAProfiledClient()
        rule.onNodeWithText("Высокая").performScrollTo().performClick()
        rule.onNodeWithText("Рассчитать по профилю").performClick()
        waitFor("2701")
        // 300 is below the 500 kcal minimum, so saving is refused with the range message.
        rule.onNodeWithText("2701").performTextReplacement("300")
        rule.onNodeWithText("Сохранить").performClick()
        waitFor("Калории должны быть от 500 до 10 000.")
        // Reopening the dialog must show the estimate's 2701 with Высокая still selected, not the
        // refused 300.
        rule.onNodeWithText("Настроить").performClick()
        rule.onNodeWithText("2701").assertExists()
        rule.onNodeWithText("Высокая").assertIsSelected()
    }

    companion object {
        /**
         * Started once for the class; signIn gives each test its own client on it.
         */
        lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StubBackend.start()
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
