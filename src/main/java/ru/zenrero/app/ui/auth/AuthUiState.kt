/*
 * Auth screen state: a loading flag and optional error or info text, all empty by default.
 */
package ru.zenrero.app.ui.auth

data class AuthUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null
)
