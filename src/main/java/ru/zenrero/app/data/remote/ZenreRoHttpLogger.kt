/*
 * Forwards every Ktor HTTP log line to Android's debug log under the tag ZenreRoHttp.
 */
package ru.zenrero.app.data.remote

import android.util.Log
import io.ktor.client.plugins.logging.Logger

internal class ZenreRoHttpLogger : Logger {
    override fun log(message: String) {
        Log.d("ZenreRoHttp", message)
    }
}
