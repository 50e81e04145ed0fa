package ru.zenrero.app.data.session

/**
 * Keeps the access token of the signed-in account. Reads are not suspending, so a token can be
 * looked up from any code path.
 */
interface SessionStore {
    fun readToken(): String?

    fun saveToken(token: String)

    fun clear()
}
