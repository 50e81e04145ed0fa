/*
 * Keeps the weight-history screen state for one account in step with the repository and applies
 * user edits to it. At construction, four collectors each copy one repository stream (entries,
 * pending, sync-error and conflict counts) into one shared MutableStateFlow, which the UI reads
 * through state. Each action runs through execute in viewModelScope, so a failure becomes
 * errorMessage instead of a crash.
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
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.weight.WeightHistoryRepository

class WeightHistoryViewModel(
    private val repository: WeightHistoryRepository,
    private val accountId: String,
) : ViewModel() {
    /**
     * Every writer goes through update, which applies its copy atomically, so the collectors and
     * actions can change different fields without losing each other's changes.
     */
    private val mutableState = MutableStateFlow(WeightHistoryUiState())
    val state: StateFlow<WeightHistoryUiState> = mutableState.asStateFlow()

    /**
     * These collectors run until viewModelScope is cancelled, and each new value replaces only its
     * own field.
     */
    init {
        viewModelScope.launch {
            repository.observeEntries(accountId).collect { entries ->
                mutableState.update { it.copy(entries = entries) }
            }
        }
        viewModelScope.launch {
            repository.observePendingCount(accountId).collect { count ->
                mutableState.update { it.copy(pendingCount = count) }
            }
        }
        viewModelScope.launch {
            repository.observeSyncErrorCount(accountId).collect { count ->
                mutableState.update { it.copy(syncErrorCount = count) }
            }
        }
        viewModelScope.launch {
            repository.observeConflictCount(accountId).collect { count ->
                mutableState.update { it.copy(conflictCount = count) }
            }
        }
    }

    /**
     * Unlike the write actions, a successful refresh leaves any earlier errorMessage in place.
     */
    fun refresh() {
        execute {
            repository.refresh(accountId)
        }
    }

    fun add(weightKg: Double, measuredAtEpochMillis: Long) {
        execute {
            repository.addEntry(accountId, weightKg, measuredAtEpochMillis)
            mutableState.update { it.copy(errorMessage = null) }
        }
    }

    fun update(entryId: String, weightKg: Double, measuredAtEpochMillis: Long) {
        execute {
            repository.updateEntry(accountId, entryId, weightKg, measuredAtEpochMillis)
            mutableState.update { it.copy(errorMessage = null) }
        }
    }

    fun delete(entryId: String) {
        execute {
            repository.deleteEntry(accountId, entryId)
            mutableState.update { it.copy(errorMessage = null) }
        }
    }

    fun keepLocal(entryId: String) {
        execute {
            // A false result makes require throw, and execute shows its message like any other failure.
            require(repository.keepLocalAfterConflict(accountId, entryId)) { "Не удалось выбрать эту запись." }
            mutableState.update { it.copy(errorMessage = null) }
        }
    }

    fun useServer(entryId: String) {
        execute {
            // As in keepLocal, a false result becomes the shown error message.
            require(repository.useServerAfterConflict(accountId, entryId)) { "Серверная версия записи недоступна." }
            mutableState.update { it.copy(errorMessage = null) }
        }
    }

    /**
     * Lets the UI dismiss an error without running another action.
     */
    fun clearError() {
        mutableState.update { it.copy(errorMessage = null) }
    }

    private fun execute(action: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                action()
            } catch (error: CancellationException) {
                // Rethrown so that cancelling viewModelScope stops the coroutine instead of
                // showing an error.
                throw error
            } catch (error: Exception) {
                // API and argument errors show their own message; anything else gets a generic one.
                mutableState.update {
                    // For example, an ApiException with message "X" shows "X", an
                    // IllegalStateException gets the generic text, and an exception whose message
                    // is null falls through to the next choice.
                    it.copy(
                        errorMessage = (error as? ApiException)?.message
                            ?: (error as? IllegalArgumentException)?.message
                            ?: "Не удалось обновить историю веса. Проверьте подключение и попробуйте ещё раз.",
                    )
                }
            }
        }
    }
}
