/*
 * Runs authentication and account requests through a repository and reports their outcome to the
 * UI in two ways. Lasting screen data (a loading flag, an info message and an error message) is
 * kept in a state flow. One-off results such as sign-in, sign-out or a saved profile go out as
 * events. Every public request goes through runRequest, which clears old messages, sets loading,
 * maps failures to display text and clears loading at the end.
 */
package ru.zenrero.app.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.ApiException

class AuthViewModel(
    private val repository: AuthRepository
) : ViewModel() {

    /**
     * Only this class writes the state; the UI reads the read-only view exposed below.
     */
    private val _state = MutableStateFlow(AuthUiState())

    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    /**
     * Events have no replay, so an event emitted while nothing collects is lost. The one extra
     * buffer slot lets emit return at once for a single pending event instead of waiting on a slow
     * collector.
     */
    private val _events = MutableSharedFlow<AuthEvent>(extraBufferCapacity = 1)

    val events: SharedFlow<AuthEvent> = _events.asSharedFlow()

    fun register(name: String, email: String, password: String, role: String, consentVersion: String) = runRequest {
        repository.register(name, email, password, role, consentVersion)
        // The trimmed address is sent with the event, while the repository receives the email as
        // given.
        _events.emit(AuthEvent.RegistrationAccepted(email.trim()))
    }

    fun login(email: String, password: String) = runRequest {
        _events.emit(AuthEvent.SignedIn(repository.login(email, password)))
    }

    fun resendVerification(email: String) = runRequest {
        val response = repository.resendVerification(email)
        // The server's reply text becomes the info message; no event is emitted.
        _state.update { it.copy(infoMessage = response.message) }
    }

    fun requestPasswordRecovery(email: String) = runRequest {
        val response = repository.requestPasswordRecovery(email)
        _state.update { it.copy(infoMessage = response.message) }
    }

    fun saveClientProfile(heightCm: Int, weightKg: Int, age: Int, goal: String) = runRequest {
        repository.saveClientProfile(heightCm, weightKg, age, goal)
        _events.emit(AuthEvent.ProfileSaved)
    }

    fun connectTrainer(code: String) = runRequest {
        val response = repository.connectTrainer(code)
        _events.emit(AuthEvent.TrainerConnected(response.message))
    }

    fun logout() = runRequest {
        repository.logout()
        _events.emit(AuthEvent.SignedOut)
    }

    fun restoreSession() = runRequest {
        // If there is no stored account, nothing is emitted and the state only flips loading on
        // and off.
        repository.currentAccount()?.let { _events.emit(AuthEvent.SignedIn(it)) }
    }

    fun clearMessages() {
        _state.update { it.copy(infoMessage = null, errorMessage = null) }
    }

    fun reportError(message: String) {
        // This also ends loading, so an error reported by the UI does not leave a spinner running.
        _state.update { it.copy(isLoading = false, errorMessage = message, infoMessage = null) }
    }

    /**
     * Each call launches its own coroutine in viewModelScope, and the block's failure never
     * escapes it. For example, if login throws an IOException, the error message becomes the
     * network text and isLoading returns to false in finally.
     */
    private fun runRequest(block: suspend () -> Unit) {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            try {
                block()
            } catch (cancellation: CancellationException) {
                // Cancellation must propagate instead of being shown as an error
                throw cancellation
            } catch (throwable: Throwable) {
                _state.update { it.copy(errorMessage = throwable.toDisplayMessage()) }
            } finally {
                _state.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * An ApiException shows the server's own message, or a generic request failure when that
     * message is null. An IOException shows a connectivity hint, and anything else shows a generic
     * retry message.
     */
    private fun Throwable.toDisplayMessage(): String = when (this) {
        is ApiException -> message ?: "Не удалось выполнить запрос."
        is IOException -> "Не удалось связаться с сервером. Проверьте подключение к интернету."
        else -> "Произошла ошибка. Попробуйте ещё раз."
    }

    private companion object {
        const val LOG_TAG = "ZenreRoAuth"
    }
}
