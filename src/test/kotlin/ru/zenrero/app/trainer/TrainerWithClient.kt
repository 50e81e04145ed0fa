package ru.zenrero.app.trainer

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import ru.zenrero.app.data.AppContainer
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.ui.trainer.TrainerClientsUiState
import ru.zenrero.app.ui.trainer.TrainerClientsViewModel
import ru.zenrero.host.AndroidKeyStoreProvider
import ru.zenrero.stub.StubBackend

/**
 * A trainer signed in through the app's AppContainer and a client on the stub backend, who talks
 * to it through a ZenreRoApi of their own.
 */
class TrainerWithClient {
    val backend: StubBackend = StubBackend.start()
    val clientApi: ZenreRoApi
    val container: AppContainer
    val trainerId: String
    val clientToken: String
    val clientId: String

    init {
        AndroidKeyStoreProvider.install()
        System.setProperty("zenrero.api.base.url", backend.baseUrl)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Robolectric runs no InitializationProvider and WorkManager's instance is static: each
        // test's application gets its own.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
        clientApi = ZenreRoApi(backend.baseUrl)
        container = AppContainer(context)
        trainerId = runBlocking {
            container.authRepository.register("Ирина", "coach@example.org", "secret-123", "TRAINER", PrivacyDocuments.CONSENT_VERSION)
            URL(backend.lastMailedLink("coach@example.org")).readText()
            container.authRepository.login("coach@example.org", "secret-123").id
        }
        val session = runBlocking {
            clientApi.register("Олег", "oleg@example.org", "secret-123", "CLIENT", PrivacyDocuments.CONSENT_VERSION)
            URL(backend.lastMailedLink("oleg@example.org")).readText()
            clientApi.login("oleg@example.org", "secret-123")
        }
        clientToken = session.accessToken
        clientId = session.account.id
    }

    /** The client enters the trainer's invitation code, as on the connection screen. */
    fun connect(code: String = runBlocking { container.authRepository.createTrainerInvitation().code }) {
        runBlocking { clientApi.connectTrainer(clientToken, code) }
    }

    fun viewModel() = TrainerClientsViewModel(
        container.authRepository,
        container.bodyMeasurementRepository,
        container.workoutProgramRepository,
        trainerId,
    )

    /** Leaves no WorkManager or database singleton behind for the next test. */
    fun stop() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        WorkManagerImpl.getInstance(context).close()
        ZenreRoDatabase.getInstance(context).close()
        ZenreRoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        clientApi.close()
        backend.stop()
    }
}

/** Runs the main looper until [select] finds what the test waits for in the state. */
fun <S, T> awaitValue(state: () -> S, select: (S) -> T?): T {
    val deadline = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        select(state())?.let { return it }
        check(System.currentTimeMillis() < deadline) { "timed out waiting; state: ${state()}" }
        Thread.sleep(10)
    }
}

fun TrainerClientsViewModel.await(select: (TrainerClientsUiState) -> Boolean): TrainerClientsUiState =
    awaitValue({ state.value }) { it.takeIf(select) }
