/*
 * Immutable snapshot of the account, loading flag and error text.
 */
package ru.zenrero.app.ui.profile

import ru.zenrero.app.data.remote.AccountDto

data class TrainerProfileUiState(
    val account: AccountDto? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
