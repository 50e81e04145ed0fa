/*
 * Loads and saves a client's body profile (height, weight, age, goal) through AuthRepository and
 * exposes the outcome as one read-only StateFlow. Each action runs in viewModelScope: it first
 * sets its own progress flag and clears its own error, then writes the result or a display text
 * into the same state. Loading and saving use separate flags and error fields, so one action's
 * status does not overwrite the other's. Cancellation is rethrown instead of being shown as an
 * error.
 */
package ru.zenrero.app.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.ClientProfileDto

class ClientProfileViewModel(
    private val repository: AuthRepository,
) : ViewModel() {
    /**
     * Only this class writes the state; screens read it through state, starting from
     * ClientProfileUiState defaults.
     */
    private val mutableState = MutableStateFlow(ClientProfileUiState())

    val state: StateFlow<ClientProfileUiState> = mutableState.asStateFlow()

    fun loadProfile() {
        viewModelScope.launch {
            // Clears any earlier load error before the request, so a stale message is not shown
            // while loading.
            mutableState.update {
                it.copy(
                    isLoading = true,
                    errorMessage = null,
                )
            }

            try {
                val result = repository.clientProfile()
                // Copies the current state, so fields not passed here, such as save progress, stay
                // as they are.
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        profile = result.profile,
                        loadedFromCache = result.loadedFromCache,
                    )
                }
            } catch (error: CancellationException) {
                // Rethrowing lets the coroutine finish as cancelled instead of falling into the
                // Throwable branch and showing an error.
                throw error
            } catch (error: Throwable) {
                // The profile field is left as it was, so a profile shown earlier stays visible
                // next to the error.
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = error.toDisplayMessage(),
                    )
                }
            }
        }
    }

    fun saveProfile(
        heightCm: Int,
        weightKg: Int,
        age: Int,
        goal: String,
    ) {
        // Ignores a new save while one is still marked in progress.
        if (mutableState.value.isSavingProfile) return

        viewModelScope.launch {
            mutableState.update {
                it.copy(
                    isSavingProfile = true,
                    saveErrorMessage = null,
                )
            }

            try {
                repository.saveClientProfile(
                    heightCm = heightCm,
                    weightKg = weightKg,
                    age = age,
                    goal = goal,
                )
                // The profile is rebuilt from the saved arguments instead of being fetched again.
                // The version rises on every success, for example from 2 to 3, so two saves of
                // identical values still produce unequal states.
                mutableState.update { currentState ->
                    currentState.copy(
                        profile = ClientProfileDto(
                            heightCm = heightCm,
                            weightKg = weightKg,
                            age = age,
                            goal = goal,
                        ),
                        loadedFromCache = false,
                        isSavingProfile = false,
                        saveErrorMessage = null,
                        profileSaveVersion = currentState.profileSaveVersion + 1,
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // On failure the profile and loadedFromCache stay unchanged, matching data that
                // was not saved.
                mutableState.update {
                    it.copy(
                        isSavingProfile = false,
                        saveErrorMessage = error.toSaveDisplayMessage(),
                    )
                }
            }
        }
    }

    /**
     * Clears only the save error; a load error stays.
     */
    fun clearSaveError() {
        mutableState.update { it.copy(saveErrorMessage = null) }
    }

    /**
     * Uses the API message when it has one; network errors say there is no connection and no saved
     * copy yet.
     */
    private fun Throwable.toDisplayMessage(): String = when (this) {
        is ApiException -> message ?: "Не удалось загрузить профиль."
        is IOException -> "Нет связи с сервером, а сохранённой копии пока нет."
        else -> "Не удалось загрузить профиль. Попробуйте ещё раз."
    }

    private fun Throwable.toSaveDisplayMessage(): String = when (this) {
        is ApiException -> message ?: "Не удалось сохранить профиль. Проверьте данные и попробуйте ещё раз."
        is IOException -> "Нет связи с сервером. Профиль не изменён, попробуйте позже."
        else -> "Не удалось сохранить профиль. Попробуйте ещё раз."
    }
}
