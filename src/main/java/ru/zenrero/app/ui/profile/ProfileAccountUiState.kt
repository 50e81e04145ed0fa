/*
 * Profile account screen state. Every field has a default, so an empty instance means nothing is
 * loaded, nothing is busy and no messages are shown.
 */
package ru.zenrero.app.ui.profile

import ru.zenrero.app.data.remote.AccountDto

data class ProfileAccountUiState(
    val account: AccountDto? = null,
    val avatarBytes: ByteArray? = null,
    val isLoading: Boolean = false,
    val isBusy: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
)
