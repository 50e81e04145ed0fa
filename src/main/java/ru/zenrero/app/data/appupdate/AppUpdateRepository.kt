/*
 * Fetches the latest release from the API on the IO dispatcher, reads the saved snooze state from
 * private preferences, and lets AppUpdatePromptPolicy decide whether to return it. postpone writes
 * the version and deadline that later checkForUpdate calls read, so only one version is snoozed at
 * a time.
 */
package ru.zenrero.app.data.appupdate

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zenrero.app.data.remote.AppUpdateDto
import ru.zenrero.app.data.remote.ZenreRoApi

class AppUpdateRepository(
    context: Context,
    private val api: ZenreRoApi,
) {
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    /**
     * `null` — показывать нечего (нет сети, релиз не новее, отложено). Любая ошибка
     * запроса здесь молча проглатывается.
     */
    suspend fun checkForUpdate(
        installedVersionCode: Int,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): AppUpdateDto? = withContext(Dispatchers.IO) {
        // A thrown request or a null response both end the check with null before preferences are
        // read.
        val update = runCatching { api.latestAppUpdate() }.getOrNull() ?: return@withContext null
        // With nothing saved, the defaults 0 and 0L never snooze, because any real now is not
        // below 0.
        AppUpdatePromptPolicy.shouldShow(
            installedVersionCode = installedVersionCode,
            update = update,
            snoozedVersionCode = preferences.getInt(KEY_SNOOZED_VERSION, 0),
            snoozedUntilEpochMillis = preferences.getLong(KEY_SNOOZED_UNTIL, 0L),
            nowEpochMillis = nowEpochMillis,
        ).let { shouldShow -> if (shouldShow) update else null }
    }

    /** «Позже» — спать на конкретную версию сутки. Новее версия — обещание заново. */
    fun postpone(update: AppUpdateDto, nowEpochMillis: Long = System.currentTimeMillis()) {
        // Overwrites any earlier snooze. For example, postponing at now=1,000 stores
        // until=86,401,000. apply() writes asynchronously, so an immediate read may still see the
        // old values.
        preferences.edit()
            .putInt(KEY_SNOOZED_VERSION, update.versionCode)
            .putLong(KEY_SNOOZED_UNTIL, nowEpochMillis + UPDATE_SNOOZE_DURATION_MILLIS)
            .apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "zenrero_app_update_prompt"
        const val KEY_SNOOZED_VERSION = "snoozed_version"
        const val KEY_SNOOZED_UNTIL = "snoozed_until_epoch_millis"
    }
}
