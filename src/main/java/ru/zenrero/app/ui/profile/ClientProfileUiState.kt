/*
 * Immutable client profile screen state: load result, cache origin and the separate profile-save
 * progress.
 */
package ru.zenrero.app.ui.profile

import ru.zenrero.app.data.remote.ClientProfileDto

/**
 * isLoading defaults to true, so a new state already reads as loading.
 */
data class ClientProfileUiState(
    val isLoading: Boolean = true,
    val profile: ClientProfileDto? = null,
    val loadedFromCache: Boolean = false,
    val errorMessage: String? = null,
    val isSavingProfile: Boolean = false,
    val saveErrorMessage: String? = null,
    val profileSaveVersion: Int = 0,
)
