/*
 * Checks AppUpdatePromptPolicy.shouldShow against one release with versionCode 5. It is offered
 * only when it is newer than the installed version, has non-blank notes and has an https link with
 * a host. A snooze hides only the snoozed version, and only until its deadline.
 */
package ru.zenrero.app.data.appupdate

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.zenrero.app.data.remote.AppUpdateDto

class AppUpdatePromptPolicyTest {
    private val update = AppUpdateDto(5, "1.5", "Исправления", "https://example.org/app.apk")

    /**
     * The defaults are the case that shows: installed 4 is below the release's 5, there is no
     * snooze, and now is 1_000.
     */
    private fun show(installed: Int = 4, dto: AppUpdateDto = update, snoozed: Int = 0, until: Long = 0, now: Long = 1_000) =
        AppUpdatePromptPolicy.shouldShow(installed, dto, snoozed, until, now)

    @Test
    fun onlyNewerCompleteHttpsReleasesShow() {
        assertTrue(show())
        assertFalse(show(installed = 5))
        assertFalse(show(dto = update.copy(releaseNotes = " ")))
        assertFalse(show(dto = update.copy(downloadUrl = "http://example.org/app.apk")))
        assertFalse(show(dto = update.copy(downloadUrl = "https:///app.apk")))
        assertFalse(show(dto = update.copy(downloadUrl = "not a url at all")))
    }

    @Test
    fun snoozeCoversOneVersionUntilItsDeadline() {
        assertFalse(show(snoozed = 5, until = 2_000, now = 1_999))
        // At now equal to until the snooze has run out, so the release shows again.
        assertTrue(show(snoozed = 5, until = 2_000, now = 2_000))
        assertTrue(show(dto = update.copy(versionCode = 6), snoozed = 5, until = 2_000, now = 1_000))
    }
}
