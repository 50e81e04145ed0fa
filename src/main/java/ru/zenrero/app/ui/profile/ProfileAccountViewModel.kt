/*
 * Keeps the account header, avatar and message state in one MutableStateFlow and changes it only
 * through copy-based updates. refresh loads the account and, when the repository reports one, the
 * avatar bytes. The avatar and password actions go through runBusy, which blocks overlapping
 * actions and clears old messages first. Failures become user text through toDisplayMessage
 * instead of propagating, except cancellation, which is rethrown.
 */
package ru.zenrero.app.ui.profile

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.remote.ApiException

/**
 * Account header, avatar and password of the signed-in account, shared by the client and trainer
 * profiles. initialAccount is shown until the first refresh returns.
 */
class ProfileAccountViewModel(
    private val repository: AuthRepository,
    initialAccount: AccountDto?,
) : ViewModel() {
    private val mutableState = MutableStateFlow(ProfileAccountUiState(account = initialAccount))
    val state: StateFlow<ProfileAccountUiState> = mutableState.asStateFlow()

    fun refresh() {
        // isLoading guards re-entry, so a second call during a load returns at once. It is
        // separate from isBusy, so a refresh and an avatar action can run at the same time.
        if (mutableState.value.isLoading) return
        mutableState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // A null account makes error() throw IllegalStateException, and toDisplayMessage
                // shows exactly this text.
                val account = repository.currentAccount() ?: error("Сессия завершена. Войдите в аккаунт снова.")
                // Avatar bytes are fetched only when the existence check passes. Otherwise the
                // value is null, and the card shows the initial.
                val avatar = if (repository.profileAvatarExists()) repository.profileAvatarContent() else null
                mutableState.update { it.copy(account = account, avatarBytes = avatar, isLoading = false) }
            } catch (error: CancellationException) {
                // Rethrown so that cancellation, such as when viewModelScope ends, is not reported
                // as a load error.
                throw error
            } catch (error: Exception) {
                mutableState.update {
                    it.copy(isLoading = false, errorMessage = error.toDisplayMessage("Не удалось загрузить данные аккаунта."))
                }
            }
        }
    }

    fun uploadAvatar(uri: Uri, resolver: ContentResolver) {
        runBusy("Не удалось загрузить фото профиля.") {
            val mimeType = resolver.getType(uri) ?: "image/jpeg"
            // normalizeForUpload keeps PNG and WebP and re-encodes anything else as JPEG.
            val uploadType = if (mimeType == "image/png" || mimeType == "image/webp") mimeType else "image/jpeg"
            // Reading and normalizing run on the IO dispatcher. A null stream becomes
            // IllegalArgumentException, and its message is shown as it is.
            val bytes = withContext(Dispatchers.IO) {
                val raw = resolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: throw IllegalArgumentException("Не удалось открыть фото. Выбери его ещё раз.")
                ProfileAvatarImage.normalizeForUpload(raw, mimeType)
            }
            repository.uploadProfileAvatar(uploadType, bytes)
            // Stores the same normalized bytes that were uploaded. For example, an "image/heic"
            // pick is sent as "image/jpeg", and a null getType result is treated as JPEG.
            mutableState.update { it.copy(avatarBytes = bytes, infoMessage = "Фото профиля обновлено.") }
        }
    }

    fun deleteAvatar() {
        runBusy("Не удалось удалить фото профиля.") {
            val response = repository.deleteProfileAvatar()
            mutableState.update {
                // The server's message is used unless it is blank.
                it.copy(avatarBytes = null, infoMessage = response.message.ifBlank { "Фото профиля удалено." })
            }
        }
    }

    fun changePassword(currentPassword: String, newPassword: String) {
        runBusy("Не удалось изменить пароль.") {
            val response = repository.changePassword(currentPassword, newPassword)
            // A non-blank info message is what closes the password dialog.
            mutableState.update { it.copy(infoMessage = response.message.ifBlank { "Пароль изменён." }) }
        }
    }

    fun clearMessages() {
        mutableState.update { it.copy(errorMessage = null, infoMessage = null) }
    }

    private fun runBusy(fallback: String, action: suspend () -> Unit) {
        if (mutableState.value.isBusy) return
        // Clearing both messages first keeps a stale info or error from showing beside the new
        // result.
        mutableState.update { it.copy(isBusy = true, errorMessage = null, infoMessage = null) }
        viewModelScope.launch {
            try {
                action()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                mutableState.update { it.copy(errorMessage = error.toDisplayMessage(fallback)) }
            } finally {
                // The finally block resets isBusy after success, failure or cancellation, so the
                // buttons enable again.
                mutableState.update { it.copy(isBusy = false) }
            }
        }
    }

    /**
     * IOException gives a fixed no-connection text. IllegalArgumentException and
     * IllegalStateException use their own message, or the fallback when that is null. Anything
     * else gets the fallback.
     */
    private fun Exception.toDisplayMessage(fallback: String): String = when (this) {
        is ApiException -> message
        is IOException -> "Нет связи с сервером. Проверьте интернет и повторите попытку."
        is IllegalArgumentException, is IllegalStateException -> message ?: fallback
        else -> fallback
    }
}
