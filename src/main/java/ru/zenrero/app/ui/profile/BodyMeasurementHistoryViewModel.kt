/*
 * Holds the body-measurement history screen state in a StateFlow fed from two paths. At creation
 * it subscribes to the account's entries from the repository, and it copies each emitted list into
 * the state for the life of the ViewModel. refresh() asks the repository to re-sync the history
 * and changes only the loading and error fields.
 */
package ru.zenrero.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.data.remote.ApiException

class BodyMeasurementHistoryViewModel(
    private val repository: BodyMeasurementRepository,
    private val accountId: String,
) : ViewModel() {

    private val _state = MutableStateFlow(BodyMeasurementHistoryUiState())
    val state: StateFlow<BodyMeasurementHistoryUiState> = _state.asStateFlow()

    /**
     * Entries change only here, so refreshed data reaches the screen only when the observed flow
     * emits it.
     */
    init {
        viewModelScope.launch {
            repository.observeEntries(accountId).collect { entries ->
                _state.value = _state.value.copy(entries = entries)
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            try {
                repository.refreshClientHistory(accountId)
                _state.value = _state.value.copy(isLoading = false, errorMessage = null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // An ApiException shows its own message, while network failures and all other
                // errors get fixed user-facing texts.
                val message = when (e) {
                    is ApiException -> e.message
                    is IOException -> "Нет связи с сервером. Проверьте интернет и повторите попытку."
                    else -> "Не удалось обновить историю обхватов. Проверьте подключение и повторите попытку."
                }
                _state.value = _state.value.copy(isLoading = false, errorMessage = message)
            }
        }
    }
}
