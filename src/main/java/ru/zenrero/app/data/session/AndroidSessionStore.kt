package ru.zenrero.app.data.session

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores the token in private SharedPreferences. Each instance reads the same file, so the
 * workers can build their own store and see the token saved at sign-in.
 */
class AndroidSessionStore(context: Context) : SessionStore {
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    override fun readToken(): String? = preferences.getString(KEY_ACCESS_TOKEN, null)

    override fun saveToken(token: String) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, token).apply()
    }

    override fun clear() {
        preferences.edit().remove(KEY_ACCESS_TOKEN).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "zenrero_session"
        const val KEY_ACCESS_TOKEN = "access_token"
    }
}
