/*
 * Pairs a client profile with whether it was loaded from cache.
 */
package ru.zenrero.app.data

import ru.zenrero.app.data.remote.ClientProfileDto

data class ClientProfileReadResult(val profile: ClientProfileDto, val loadedFromCache: Boolean)
