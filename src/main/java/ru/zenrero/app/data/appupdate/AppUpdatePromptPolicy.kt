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
        // Equal versionCode means this build is already installed, so only a strictly higher code
        // passes.
        if (update.versionCode <= installedVersionCode) return false
        if (update.versionName.isBlank() || update.releaseNotes.isBlank()) return false
        // Только https и только реальный хост.
        val uri = runCatching { URI(update.downloadUrl) }.getOrNull()
        // An unparsable URL makes runCatching yield null and hides the prompt instead of throwing;
        // a URI with no host is rejected too.
        if (uri == null || uri.scheme != "https" || uri.host.isNullOrBlank()) return false
        // Отложено именно эту версию и ещё не проспали срок — молчим.
        if (snoozedVersionCode == update.versionCode && nowEpochMillis < snoozedUntilEpochMillis) {
            return false
        }
        // The snooze covers one versionCode only: a newer release shows at once, and at now ==
        // snoozedUntil the prompt returns.
        return true
    }
}
