package ru.zenrero.app.data

import kotlinx.serialization.json.Json

/**
 * Writes the local export with every key present, defaults included.
 */
internal val exportJson = Json {
    encodeDefaults = true
}
