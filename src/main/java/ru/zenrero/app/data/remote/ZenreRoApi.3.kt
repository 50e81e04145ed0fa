package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * Paths are appended after a slash, so root should not end with "/" or URLs get "//".
 */
class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    suspend fun login(
        email: String,
        password: String,
    ): SessionDto {
        val response = client.post("$root/api/v1/auth/login") {
            contentType(ContentType.Application.Json)
            setBody(
                LoginRequestDto(
                    email = email,
                    password = password,
                ),
            )
        }
        if (response.status.isSuccess()) return response.body()
        // An unreadable error body falls back to a generic message.
        val api = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        // Any non-2xx status throws. If the error body can't be parsed, code is an empty string,
        // but status always carries the raw HTTP value.
        throw ApiException(
            code = api?.code.orEmpty(),
            message = api?.message ?: when (response.status) {
                // Only 503 gets its own fallback message. Every other unparsed failure shares the
                // generic one.
                HttpStatusCode.ServiceUnavailable ->
                    "Сервис временно недоступен. Попробуйте позже."
                else ->
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            status = response.status.value,
        )
    }

    suspend fun resendVerification(email: String): MessageDto {
        val response = client.post("$root/api/v1/auth/resend-verification") {
            contentType(ContentType.Application.Json)
            // The request body reuses the recovery DTO, carrying only the email.
            setBody(RecoveryRequestDto(email = email))
        }
        if (response.status.isSuccess()) return response.body()
        val api = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = api?.code.orEmpty(),
            message = api?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable ->
                    "Сервис временно недоступен. Попробуйте позже."
                else ->
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            status = response.status.value,
        )
    }
}
