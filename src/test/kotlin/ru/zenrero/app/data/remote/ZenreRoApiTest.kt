/*
 * Drives ZenreRoApi against a StubBackend started for each test instance. A new registration is
 * first refused at login, which surfaces as ApiException with status 403 and code
 * EMAIL_NOT_VERIFIED. After verification the login succeeds, and its access token reads the
 * account back.
 */
package ru.zenrero.app.data.remote

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.privacy.PrivacyDocuments
import ru.zenrero.stub.StubBackend
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ZenreRoApiTest {
    private val backend = StubBackend.start()
    private val api = ZenreRoApi(backend.baseUrl)

    @After
    fun stop() {
        api.close()
        backend.stop()
    }

    @Test
    fun registerVerifyAndLoginGoThroughTheServerAndErrorsBecomeApiException() = runBlocking {
        api.register("Анна", "anna@example.org", "secret-123", "CLIENT", PrivacyDocuments.CONSENT_VERSION)
        try {
            api.login("anna@example.org", "secret-123")
            fail("login before the e-mail is verified must fail")
        } catch (e: ApiException) {
            assertEquals(403, e.statusCode)
            assertEquals("EMAIL_NOT_VERIFIED", e.code)
            assertTrue(e.message.isNotBlank())
        }
        // Fetching the link that the backend mailed verifies the address, and the second login
        // depends on this.
        URL(backend.lastMailedLink("anna@example.org")).readText()
        val session = api.login("anna@example.org", "secret-123")
        assertEquals("anna@example.org", api.account(session.accessToken).email)
    }
}
