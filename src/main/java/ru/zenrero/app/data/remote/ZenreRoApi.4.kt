package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    /**
     * Requires both the bearer token and the current password; any non-2xx status surfaces as
     * ApiException with the raw HTTP status.
     */
    suspend fun deleteAccount(token: String, currentPassword: String): MessageDto {
        val response = client.delete("$root/api/v1/auth/account") {
            bearerAuth(token)
            // The password travels as a JSON body on DELETE, so the content type must be declared.
            contentType(ContentType.Application.Json)
            setBody(AccountDeletionRequestDto(currentPassword))
        }
        if (!response.status.isSuccess()) {
            // An unreadable error body falls back to a generic message
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            // Without a readable body, code is empty and only 503 gets a distinct message.
            throw ApiException(
                code = error?.code.orEmpty(),
                message = error?.message ?: when (response.status) {
                    HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                    else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                status = response.status.value,
            )
        }
        return response.body()
    }
}
