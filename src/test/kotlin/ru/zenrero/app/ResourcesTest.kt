/*
 * Checks, under the Russian locale, that the app's formatted strings and Russian plural forms
 * resolve from its own R. It also checks that the manifest declares the launcher activity and the
 * boot receiver, and that the icons load as vector and adaptive drawables.
 */
package ru.zenrero.app

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.VectorDrawable
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The ru qualifier makes Robolectric resolve the Russian resources, and the expected strings below
 * are written in Russian.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ru")
class ResourcesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun formattedStringsAndRussianPluralsComeFromTheAppsOwnR() {
        // The weight is passed as a ready string, so the comma decimal comes from the caller
        // rather than from number formatting.
        assertEquals("На этом устройстве: 72,5 кг", context.getString(R.string.weight_history_local_version, "72,5"))
        assertEquals("Ждут отправки на сервер: 3", context.getString(R.string.weight_history_pending, 3))
        val res = context.resources
        assertEquals(
            listOf("1 год", "3 года", "5 лет"),
            listOf(1, 3, 5).map { res.getQuantityString(R.plurals.age_years, it, it) },
        )
        // Russian uses three forms here: 1 and 21 take the singular, 3 takes the few form and 5
        // the many form. The value 21 shows that the form follows the last digit rather than the
        // whole number.
        assertEquals(
            listOf("1 упражнение", "3 упражнения", "5 упражнений", "21 упражнение"),
            listOf(1, 3, 5, 21).map { res.getQuantityString(R.plurals.program_exercise_count, it, it) },
        )
    }

    @Test
    fun manifestLaunchesMainActivityAndIconsLoad() {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertEquals("ru.zenrero.app.MainActivity", launch?.component?.className)
        // Exactly one receiver in the package may answer BOOT_COMPLETED, and it must be
        // ReminderBootReceiver.
        val boot = context.packageManager.queryBroadcastReceivers(
            Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName), 0,
        )
        assertEquals(listOf("ru.zenrero.app.data.reminder.ReminderBootReceiver"), boot.map { it.activityInfo.name })
        assertTrue(context.getDrawable(R.drawable.ic_activity) is VectorDrawable)
        assertTrue(context.getDrawable(R.mipmap.ic_launcher) is AdaptiveIconDrawable)
    }
}
