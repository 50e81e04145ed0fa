/*
 * Manages the client's list of connected trainers behind a single StateFlow of UI state, loading
 * it on creation and reloading it through refresh. Each action (connect by code, toggle a sharing
 * permission, disconnect) checks the busy flags, sets its own flag, calls the repository in
 * viewModelScope, then clears the flag and stores either a message or an error. Cancellation is
 * always rethrown rather than reported. Other failures show an ApiException's message or a fixed
 * fallback text. Disconnecting takes two steps: requestDisconnect records the target and
 * confirmDisconnect performs the calls.
 */
package ru.zenrero.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.ConnectedAccountDto

class ClientTrainerAccessViewModel(
    private val repository: AuthRepository,
) : ViewModel() {
    /**
     * Every method replaces this value through copy of the current value, so each update builds on
     * the latest state.
     */
    private val _state = MutableStateFlow(ClientTrainerAccessUiState())
    val state: StateFlow<ClientTrainerAccessUiState> = _state.asStateFlow()

    init {
        // The first load runs without the busy-flag checks that refresh applies.
        viewModelScope.launch { loadTrainers() }
    }

    fun refresh() {
        // Skips the reload while another load, permission update or connect is running, so two
        // responses cannot race to overwrite the trainers list.
        if (_state.value.isLoading || _state.value.isUpdating || _state.value.isConnecting) return
        _state.value = _state.value.copy(isLoading = true, error = null)
        viewModelScope.launch { loadTrainers() }
    }

    fun connectTrainer(code: String) {
        // Normalises the code to uppercase ASCII letters and digits. For example, "ab-12 cd34"
        // becomes "AB12CD34" (8 chars) and passes. Codes shorter than 8 or longer than 12 after
        // filtering are ignored without any error.
        val accessCode = code.uppercase().filter { it in 'A'..'Z' || it in '0'..'9' }
        if (accessCode.length !in 8..12) return
        if (_state.value.isLoading || _state.value.isUpdating || _state.value.isConnecting || _state.value.isDisconnecting) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isConnecting = true, error = null, message = null)
            try {
                val response = repository.connectTrainer(accessCode)
                // Gives each successful connect a distinct counter value, even when the server
                // returns the same message text.
                val connectionVersion = _state.value.connectionVersion + 1
                _state.value = _state.value.copy(
                    connectionVersion = connectionVersion,
                    isConnecting = false,
                    message = response.message,
                )
                // Runs only after isConnecting was cleared above, because refresh() returns early
                // while any busy flag is set and the list would not reload.
                refresh()
            } catch (error: CancellationException) {
                // Rethrown so that cancelling viewModelScope ends the coroutine instead of being
                // shown as a connection error.
                throw error
            } catch (error: Exception) {
                _state.value = _state.value.copy(
                    isConnecting = false,
                    error = (error as? ApiException)?.message ?: "Не удалось подключить тренера. Проверьте подключение и попробуйте ещё раз.",
                )
            }
        }
    }

    fun togglePermission(trainerId: String, category: SharedDataCategory) {
        // An unknown id returns without effect. The new permissions are computed from this
        // snapshot before the coroutine starts.
        val trainer = _state.value.trainers.find { it.accountId == trainerId } ?: return
        if (_state.value.isUpdating || _state.value.isConnecting) return
        // Flips exactly one flag. For example, WEIGHT true becomes false while the other four
        // categories keep their values.
        val updatedPermissions = when (category) {
            SharedDataCategory.WORKOUTS -> trainer.permissions.copy(workouts = !trainer.permissions.workouts)
            SharedDataCategory.NUTRITION -> trainer.permissions.copy(nutrition = !trainer.permissions.nutrition)
            SharedDataCategory.WEIGHT -> trainer.permissions.copy(weight = !trainer.permissions.weight)
            SharedDataCategory.MEASUREMENTS -> trainer.permissions.copy(measurements = !trainer.permissions.measurements)
            SharedDataCategory.PHOTOS -> trainer.permissions.copy(photos = !trainer.permissions.photos)
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(isUpdating = true, error = null, message = null)
            try {
                repository.updateTrainerSharingPermissions(trainerId, updatedPermissions)
                // The local list is patched only after the server accepts the change, so a failure
                // leaves the old permissions shown.
                _state.value = _state.value.copy(
                    trainers = _state.value.trainers.map {
                        if (it.accountId == trainerId) it.copy(permissions = updatedPermissions) else it
                    },
                    isUpdating = false,
                    message = "Разрешения обновлены.",
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                _state.value = _state.value.copy(
                    isUpdating = false,
                    error = (error as? ApiException)?.message ?: "Не удалось сохранить разрешения. Проверьте подключение и попробуйте ещё раз.",
                )
            }
        }
    }

    fun requestDisconnect(trainer: ConnectedAccountDto) {
        // Only records the target for the confirmation step. No network call happens here.
        _state.value = _state.value.copy(pendingDisconnect = trainer)
    }

    fun cancelDisconnect() {
        // The pending target cannot be cleared while a disconnect request is in flight.
        if (_state.value.isDisconnecting) return
        _state.value = _state.value.copy(pendingDisconnect = null)
    }

    fun confirmDisconnect(onDisconnected: () -> Unit = {}) {
        // Snapshot taken before launch. The loop below disconnects every trainer in this list.
        // pendingDisconnect only has to be non-null for the call to proceed.
        val trainers = _state.value.trainers
        if (trainers.isEmpty() || _state.value.pendingDisconnect == null || _state.value.isDisconnecting) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isDisconnecting = true, error = null)
            try {
                // Calls run one after another, and the first exception stops the loop, leaving
                // later trainers connected.
                trainers.forEach { trainer ->
                    repository.disconnectClientTrainer(trainer.accountId)
                }
                _state.value = _state.value.copy(
                    trainers = emptyList(),
                    pendingDisconnect = null,
                    isDisconnecting = false,
                    message = "Связь с тренером отключена. История сохранена.",
                )
                onDisconnected()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Re-fetch the list: some trainers may already have been disconnected before the failure
                val refreshedTrainers = try {
                    repository.clientTrainers()
                } catch (reloadError: CancellationException) {
                    throw reloadError
                } catch (reloadError: Exception) {
                    null
                }
                // If the reload also fails, the list already in state is kept.
                val trainersAfterFailure = refreshedTrainers ?: _state.value.trainers
                // True only when the reload succeeded and returned an empty list. A failed reload
                // yields null, which gives false.
                val clearDialog = refreshedTrainers?.isEmpty() == true
                _state.value = _state.value.copy(
                    trainers = trainersAfterFailure,
                    pendingDisconnect = if (clearDialog) null else _state.value.pendingDisconnect,
                    isDisconnecting = false,
                    error = (error as? ApiException)?.message ?: "Не удалось отключить тренера. Проверьте подключение и попробуйте ещё раз.",
                )
                // Here every trainer ended up disconnected despite the error, so the error is
                // replaced by a success message and the callback runs, as on the success path.
                if (clearDialog) {
                    _state.value = _state.value.copy(
                        error = null,
                        message = "Связь с тренером отключена. Ваша история сохранена.",
                    )
                    onDisconnected()
                }
            }
        }
    }

    fun dismissMessages() {
        _state.value = _state.value.copy(error = null, message = null)
    }

    /**
     * Shared by init and refresh. isLoading is cleared on both outcomes, and on failure the
     * previous trainers list is kept.
     */
    private suspend fun loadTrainers() {
        try {
            _state.value = _state.value.copy(trainers = repository.clientTrainers(), isLoading = false, error = null)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            _state.value = _state.value.copy(
                isLoading = false,
                error = (error as? ApiException)?.message ?: "Не удалось загрузить список тренеров. Проверьте подключение и повторите попытку.",
            )
        }
    }
}
