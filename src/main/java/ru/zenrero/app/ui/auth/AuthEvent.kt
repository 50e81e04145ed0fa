/*
 * One-shot outcomes of authentication actions, each carrying only the data its receiver needs.
 */
package ru.zenrero.app.ui.auth

import ru.zenrero.app.data.remote.AccountDto

sealed interface AuthEvent {
    data class RegistrationAccepted(val email: String) : AuthEvent
    data class SignedIn(val account: AccountDto) : AuthEvent
    data class TrainerConnected(val message: String) : AuthEvent
    data object ProfileSaved : AuthEvent
    data object SignedOut : AuthEvent
}
