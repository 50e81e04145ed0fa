/*
 * Tests the weight history card with its real ViewModel and repository against the stub backend.
 * An entry typed into the card must reach both the server and the ViewModel's state. Two conflicts
 * are then made by writing to the server through the test's API client before the phone's own
 * update. The first conflict is resolved by keeping the local value and the second by taking the
 * server's, and each time the test waits on the server entry and the local counts together.
 * server() and local() read their side fresh on every poll.
 */
package ru.zenrero.app.profile

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.zenrero.app.data.remote.WeightEntryWriteRequestDto
import ru.zenrero.app.data.session.AndroidSessionStore
import ru.zenrero.app.ui.profile.WeightHistoryCard
import ru.zenrero.app.ui.profile.WeightHistoryViewModel
import ru.zenrero.app.ui.theme.ZenreRoTheme

@RunWith(RobolectricTestRunner::class)
class WeightHistoryTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val app = StubApp()

    @After
    fun close() = app.close()

    @Test
    fun cardAddsAnEntryThatSyncsAndConflictsResolveToEitherVersion() {
        val account = app.signIn("Анна", "anna@example.org", "CLIENT")
        // The token the app stored at sign-in, so the API writes below act as the same account on
        // another device.
        val token = AndroidSessionStore(app.context).readToken()!!
        val viewModel = WeightHistoryViewModel(app.container.weightHistoryRepository, account.id)
        compose.setContent {
            ZenreRoTheme {
                val state by viewModel.state.collectAsState()
                // Scrollable, as in the client profile that holds the card.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    WeightHistoryCard(
                        state, viewModel::refresh, viewModel::add, viewModel::update,
                        viewModel::keepLocal, viewModel::useServer, viewModel::clearError,
                    )
                }
            }
        }
        // singleOrNull gives null until the first entry exists on the server, so an await that
        // reads it keeps polling instead of throwing.
        fun server() = runBlocking { app.api.clientWeightEntries(token) }.singleOrNull()
        fun local() = viewModel.state.value

        compose.onNodeWithText("+").performClick()
        compose.onNodeWithText("Вес, кг").performTextInput("80")
        compose.onNodeWithText("Сохранить").performClick()
        // Both sides are awaited, because the entry is saved locally and synced separately, and
        // either one alone could hold before the other.
        app.await { server()?.weightKg == 80.0 && local().entries.size == 1 }
        val entry = local().entries.single()

        // Another device writes first; the phone's own change then meets a conflict.
        runBlocking { app.api.writeClientWeightEntry(token, entry.id, WeightEntryWriteRequestDto(1, 79.0, entry.measuredAtEpochMillis, false)) }
        // The write above moved the server's revision from 1 to 2, so this update syncs from a
        // stale revision and is counted as one conflict.
        viewModel.update(entry.id, 81.0, entry.measuredAtEpochMillis)
        app.await { local().conflictCount == 1 }
        compose.onNodeWithText("Оставить мою").performScrollTo().performClick()
        // Keeping the local value is a further write on top of the other device's, so the revision
        // goes from 2 to 3, with nothing left pending or in conflict.
        app.await { server()?.revision == 3 && local().conflictCount == 0 && local().pendingCount == 0 }
        assertEquals(81.0, server()!!.weightKg, 0.0)

        runBlocking { app.api.writeClientWeightEntry(token, entry.id, WeightEntryWriteRequestDto(3, 78.0, entry.measuredAtEpochMillis, false)) }
        // The write above took revision 3 to 4 with 78.0, so this 82.0 meets the second conflict.
        viewModel.update(entry.id, 82.0, entry.measuredAtEpochMillis)
        app.await { local().conflictCount == 1 }
        compose.onNodeWithText("Взять с сервера").performScrollTo().performClick()
        // Taking the server's version replaces the local 82.0 with 78.0, and the phone's change is
        // dropped rather than queued for upload.
        app.await { local().conflictCount == 0 && local().entries.single().weightKg == 78.0 }
        assertEquals(0, local().pendingCount)
        // The card writes weights with a comma and one decimal, so 78.0 shows as "78,0 кг"; the
        // wait covers the recomposition after the state change.
        app.await { compose.onAllNodesWithText("78,0 кг").fetchSemanticsNodes().isNotEmpty() }
    }
}
