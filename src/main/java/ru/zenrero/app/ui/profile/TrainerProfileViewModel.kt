/*
 * Holds the trainer profile screen state in a StateFlow and loads the current account from the
 * repository. Loading starts as soon as the view model is created, and refresh can be called again
 * later. Each load sets isLoading and clears the old error. On success it stores the account; on
 * failure it keeps the previous account and sets errorMessage.
 */
package ru.zenrero.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.zenrero.app.data.AuthRepository

class TrainerProfileViewModel(
    private val repository: AuthRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(TrainerProfileUiState())
    val state: StateFlow<TrainerProfileUiState> = mutableState.asStateFlow()

    init { refresh() }

    fun refresh() {
        // A second call while a load is running is ignored, so only one request is in flight at a
        // time.
        if (mutableState.value.isLoading) return
        mutableState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                // A null account is turned into an exception, so it reaches the same error path as
                // a failed request.
                val account = repository.currentAccount()
                    ?: error("Не удалось получить данные аккаунта.")
                mutableState.update {
                    it.copy(account = account, isLoading = false, errorMessage = null)
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = exception.message
                            ?: "Не удалось загрузить данные аккаунта. Проверьте подключение.",
                    )
                }
            }
        }
    }
}
