/*
 * Turns AuthRepository.deleteAccount into a suspend function value that takes a password and
 * returns the repository's String result.
 */
package ru.zenrero.app.ui.profile

import ru.zenrero.app.data.AuthRepository

private class DeleteAccountReference(
    private val delegate: AuthRepository,
) : suspend (String) -> String {

    override suspend fun invoke(password: String): String = delegate.deleteAccount(password)
}
