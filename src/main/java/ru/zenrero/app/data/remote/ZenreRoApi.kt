package ru.zenrero.app.data.remote

import io.ktor.http.HttpHeaders

private const val MAX_ACCOUNT_EXPORT_BYTES = 64L * 1024L * 1024L

fun shouldRedactHttpHeader(header: String): Boolean {
    val sensitiveHeaders = listOf(
        HttpHeaders.Authorization,
        HttpHeaders.Cookie,
        HttpHeaders.SetCookie,
        "X-Photo-Caption",
        "X-Photo-Taken-At",
    )
    // HTTP header names are case-insensitive, so "authorization" or "set-cookie" is redacted too.
    return sensitiveHeaders.any { it.equals(header, ignoreCase = true) }
}
