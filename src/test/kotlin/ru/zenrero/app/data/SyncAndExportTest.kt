/*
 * Runs the real AppContainer against a stub backend on loopback, with WorkManager started by hand
 * and the network faked as online. It checks that the sync workers push workout, nutrition and
 * weight data, that a weight edit overtaken on the server is stored as a conflict, and that
 * account export merges server and local data. Each test signs up fresh accounts with random
 * emails, writes through the repositories, then polls with awaitUntil until the background work
 * shows its effect. A separate ZenreRoApi client acts as the trainer or as another device.
 * Teardown waits for running work before closing WorkManager and the database.
 */
package ru.zenrero.app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import java.time.LocalDate
import java.util.UUID
import java.util.zip.ZipInputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.zenrero.app.data.local.WorkoutSessionEntity
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.nutrition.MealType
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.app.data.remote.AssignWorkoutRequestDto
import ru.zenrero.app.data.remote.WeightEntryWriteRequestDto
import ru.zenrero.app.data.remote.WorkoutExerciseDto
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.session.AndroidSessionStore
import ru.zenrero.host.AndroidKeyStoreProvider
import ru.zenrero.stub.StubBackend

/**
 * The data layer as AppContainer joins it, against the stub backend on loopback: the sync workers
 * run through WorkManager.
 */
@RunWith(RobolectricTestRunner::class)
class SyncAndExportTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * AppContainer.
     */
    private val container = AppContainer(context)
    /**
     * This bare API client holds no session of its own, and every call passes a token explicitly,
     * so it can act as the trainer or as the client's other device.
     */
    private val api = ZenreRoApi()

    /**
     * The phone is online (a validated internet connection, which the workers' CONNECTED constraint
     * waits for), and the app's WorkManager is started as the manifest's InitializationProvider would
     * start it: Robolectric runs no provider, and WorkManager's instance is static, so each test's
     * application gets its own.
     */
    @Before
    fun startWorkManager() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
    }

    /** Leaves no running worker, WorkManager or database singleton behind for the next test. */
    @After
    fun stopWorkManagerAndDatabase() = runBlocking {
        val workManager = WorkManagerImpl.getInstance(context)
        // The test first waits until no work is RUNNING, because closing WorkManager or the
        // database under a running worker could break that worker or carry its writes into the
        // next test.
        awaitUntil { workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isEmpty() }
        workManager.close()
        ZenreRoDatabase.getInstance(context).close()
        // Clears the private static instance field by reflection, so the next test's getInstance
        // opens a new database instead of returning the closed one.
        ZenreRoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun workersPushPendingWorkoutNutritionAndWeightAndMarkThemSynced() = runBlocking {
        // The trainer signs up through the bare api, which leaves the container's stored session
        // to the client signed up next.
        val trainerToken = signUpTrainer()
        val client = signUpClient()
        // The client accepts the trainer's invitation through the container before the trainer
        // assigns a workout to that client id.
        container.authRepository.connectTrainer(api.createTrainerInvitation(trainerToken).code)
        val assignment = api.assignWorkout(
            trainerToken,
            client,
            AssignWorkoutRequestDto(
                "program-1", "Силовая", "version-1", 1, "Силовая", LocalDate.now().toString(),
                listOf(WorkoutExerciseDto(sortOrder = 0, name = "Присед", targetSets = 2, repsMin = 8, repsMax = 10)),
            ),
        )
        // The client's assignments are cached locally before the session is started from that
        // assignment id.
        container.workoutProgramRepository.cacheClientAssignments(client, container.authRepository.clientWorkoutAssignments())
        val sessionId = container.workoutSessionRepository.startAssignedWorkout(assignment.id, client)
        val food = container.nutritionRepository.observeFoodCatalog(client).first().first()
        container.nutritionRepository.logFood(client, food, 150.0, MealType.LUNCH, LocalDate.now())
        container.weightHistoryRepository.addEntry(client, 72.5, System.currentTimeMillis())

        // Each push runs as separate background work, so the test waits until the session is
        // SYNCED and both the nutrition and weight pending lists are empty.
        awaitUntil {
            container.workoutSessionRepository.observeSession(sessionId, client).first()?.session?.syncStatus == WorkoutSessionEntity.SYNCED &&
                container.nutritionRepository.pendingEntries(client).isEmpty() &&
                container.weightHistoryRepository.pendingEntries(client).isEmpty()
        }
        // Revision 1 is expected as the first server write, both for the session here and for the
        // weight entry at the end.
        assertEquals(1, container.workoutSessionRepository.observeSession(sessionId, client).first()?.session?.serverRevision)
        assertEquals(listOf(sessionId), api.trainerWorkoutSessions(trainerToken, client).map { it.session.id })
        assertEquals(listOf(food.name), container.authRepository.clientNutritionDiary(LocalDate.now()).map { it.foodName })
        assertEquals(listOf(72.5), container.weightHistoryRepository.observeEntries(client).first().map { it.weightKg })
        assertEquals(1, api.clientWeightEntries(token()).single().revision)
    }

    @Test
    fun conflictAnswerIsKeptAsConflictWithTheServerCopy() = runBlocking {
        val client = signUpClient()
        val entry = container.weightHistoryRepository.addEntry(client, 80.0, System.currentTimeMillis())
        // The entry must reach the server first, so the other device's write below is made against
        // a record the server already holds.
        awaitUntil { container.weightHistoryRepository.pendingEntries(client).isEmpty() }
        // Another device of the same client changes the entry first.
        api.writeClientWeightEntry(token(), entry.id, WeightEntryWriteRequestDto(1, 79.0, entry.measuredAtEpochMillis, false))

        // The local edit to 81 meets a server copy that changed in between. The test expects the
        // device to keep 81, record the server's revision 2 and weight 79.0, and leave the change
        // pending.
        container.weightHistoryRepository.updateEntry(client, entry.id, 81.0, entry.measuredAtEpochMillis)
        awaitUntil { container.weightHistoryRepository.observeConflictCount(client).first() == 1 }
        val stored = container.weightHistoryRepository.observeEntries(client).first().single()
        assertEquals(81.0, stored.weightKg, 0.0)
        assertEquals(2, stored.conflictServerRevision)
        assertEquals(79.0, stored.conflictServerWeightKg!!, 0.0)
        assertTrue(stored.hasPendingChanges)
    }

    @Test
    fun accountExportIsTheServerZipWithTheLocalDataAdded() = runBlocking {
        val client = signUpClient()
        container.nutritionRepository.addFood(client, "Домашний творог", 120.0, 16.0, 5.0, 3.0, null)

        val output = ByteArrayOutputStream()
        container.authRepository.exportAccount(output)

        // Reads every zip entry into a map from name to text. LinkedHashMap keeps the zip's order,
        // and its keys serve as the failure message below.
        val entries = LinkedHashMap<String, String>()
        ZipInputStream(ByteArrayInputStream(output.toByteArray())).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                entries[entry.name] = zip.readBytes().decodeToString()
            }
        }
        assertTrue(entries.keys.toString(), "account.json" in entries && "weight-entries.json" in entries)
        // getValue throws if local-data.json is missing, which fails the test with that name.
        val local = entries.getValue("local-data.json")
        assertTrue(local, "\"accountId\":\"$client\"" in local && "Домашний творог" in local)
    }

    /**
     * Reads the token the container stored at its last login, which is the client's; the !! makes
     * the test fail at once if none is stored.
     */
    private fun token(): String = AndroidSessionStore(context).readToken()!!

    private suspend fun signUpClient(): String {
        // Random emails keep the accounts apart on a backend shared by every test in the class.
        val email = "client-${UUID.randomUUID()}@zenrero.test"
        container.authRepository.register("Клиент", email, PASSWORD, "CLIENT", PrivacyDocuments.CONSENT_VERSION)
        // Opens the link the stub backend recorded as mailed to that address, before logging in.
        URL(backend.lastMailedLink(email)).readText()
        return container.authRepository.login(email, PASSWORD).id
    }

    private suspend fun signUpTrainer(): String {
        val email = "trainer-${UUID.randomUUID()}@zenrero.test"
        api.register("Тренер", email, PASSWORD, "TRAINER", PrivacyDocuments.CONSENT_VERSION)
        URL(backend.lastMailedLink(email)).readText()
        return api.login(email, PASSWORD).accessToken
    }

    /** WorkManager runs the workers on its own threads; the main looper is idled meanwhile. */
    private suspend fun awaitUntil(condition: suspend () -> Boolean) {
        // Polls the condition every 50 ms for up to 20 seconds. The condition is checked first, so
        // one that is already true returns at once; past the deadline, check throws
        // IllegalStateException with the given message.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Синхронизация не завершилась вовремя." }
            // Idling runs whatever was posted to the main looper, which Robolectric otherwise
            // holds until the looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    companion object {
        private const val PASSWORD = "password-123"
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // One backend serves the whole class. Its base URL is set as a system property before
            // any test instance and its AppContainer exist, and the keystore provider is installed
            // once.
            backend = StubBackend.start()
            System.setProperty("zenrero.api.base.url", backend.baseUrl)
            AndroidKeyStoreProvider.install()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            // Stops the backend and clears the property, so later test classes do not inherit this
            // URL.
            backend.stop()
            System.clearProperty("zenrero.api.base.url")
        }
    }
}
