package ru.zenrero.app.profile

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
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.zenrero.app.data.AppContainer
import ru.zenrero.app.data.local.ZenreRoDatabase
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.host.AndroidKeyStoreProvider
import ru.zenrero.stub.StubBackend

const val PASSWORD = "secret-pass-1"

/**
 * The app's own AppContainer pointed at the stub backend on loopback, plus a second API client
 * that acts as the other accounts (trainer or client) of a test. The phone is online and the app's
 * WorkManager is started as the manifest's InitializationProvider would start it (Robolectric runs
 * no provider; WorkManager's instance is static, so each test's application gets its own).
 */
class StubApp : AutoCloseable {
    val backend: StubBackend = StubBackend.start()
    val context: Context = ApplicationProvider.getApplicationContext()
    val api = ZenreRoApi(backend.baseUrl)
    val container: AppContainer

    init {
        System.setProperty("zenrero.api.base.url", backend.baseUrl)
        AndroidKeyStoreProvider.install()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().build()))
        container = AppContainer(context)
    }

    /** A verified account; returns its access token. */
    fun register(name: String, email: String, role: String): String = runBlocking {
        api.register(name, email, PASSWORD, role, PrivacyDocuments.CONSENT_VERSION)
        URL(backend.lastMailedLink(email)).readText()
        api.login(email, PASSWORD).accessToken
    }

    /** Signs the app in as a new account of this role. */
    fun signIn(name: String, email: String, role: String): AccountDto {
        register(name, email, role)
        return runBlocking { container.authRepository.login(email, PASSWORD) }
    }

    /** A trainer linked to a client: returns the trainer's token. */
    fun trainerOf(clientToken: String, email: String = "coach@example.org"): String {
        val trainerToken = register("Тренер Олег", email, "TRAINER")
        runBlocking { api.connectTrainer(clientToken, api.createTrainerInvitation(trainerToken).code) }
        return trainerToken
    }

    /** Runs the main looper (where viewModelScope resumes) until [done] holds. */
    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail("condition not reached")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    override fun close() {
        val workManager = WorkManagerImpl.getInstance(context)
        await { workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isEmpty() }
        workManager.close()
        api.close()
        backend.stop()
        ZenreRoDatabase.getInstance(context).close()
        ZenreRoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        context.deleteDatabase(ZenreRoDatabase.DATABASE_NAME)
        System.clearProperty("zenrero.api.base.url")
    }
}
