/*
 * Holds the state of a client's connected-trainer screen, with separate progress flags per action;
 * isLoading starts true, so the screen begins in loading.
 */
package ru.zenrero.app.ui.profile

import ru.zenrero.app.data.remote.ConnectedAccountDto

data class ClientTrainerAccessUiState(
    val trainers: List<ConnectedAccountDto> = emptyList(),
    val pendingDisconnect: ConnectedAccountDto? = null,
    val connectionVersion: Int = 0,
    val isLoading: Boolean = true,
    val isConnecting: Boolean = false,
    val isUpdating: Boolean = false,
    val isDisconnecting: Boolean = false,
    val error: String? = null,
    val message: String? = null,
)
