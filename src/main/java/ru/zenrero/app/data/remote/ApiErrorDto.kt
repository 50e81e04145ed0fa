/*
 * Serializable error body whose fields both have defaults, so decoding still succeeds when code or
 * message is absent.
 */
package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorDto(
    val code: String = "",
    val message: String = ""
)
