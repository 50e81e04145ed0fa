package ru.zenrero.app.data.appupdate

import java.net.URI

import ru.zenrero.app.data.remote.AppUpdateDto

/**
 * Чистая логика «показывать ли обновление»:
 *  - версия на стороне сервера действительно новее установленной;
 *  - у релиза есть название версии и описание изменений;
 *  - публикация НЕ отложена на текущую (см. [AppUpdateRepository.postpone]);
 *  - ссылка https, а не что-то левое.
 */
object AppUpdatePromptPolicy {
    fun shouldShow(
        installedVersionCode: Int,
        update: AppUpdateDto,
        snoozedVersionCode: Int,
        snoozedUntilEpochMillis: Long,
        nowEpochMillis: Long,
    ): Boolean {
        val available = update
        // Equal versionCode means this build is already installed, so only a strictly higher code
        // passes.
        if (available.versionCode <= installedVersionCode) return false
        if (available.versionName.isBlank() || available.releaseNotes.isBlank()) return false
        // Только https и только реальный хост.
        val host = runCatching { URI(available.downloadUrl) }.getOrNull()
        // An unparsable URL makes runCatching yield null and hides the prompt instead of throwing;
        // a URI with no host is rejected too.
        if (host == null || host.scheme != "https" || host.host.isNullOrBlank()) return false
        // Отложено именно эту версию и ещё не проспали срок — молчим.
        if (snoozedVersionCode == available.versionCode && nowEpochMillis < snoozedUntilEpochMillis) {
            return false
        }
        // The snooze covers one versionCode only: a newer release shows at once, and at now ==
        // snoozedUntil the prompt returns.
        return true
    }
}
