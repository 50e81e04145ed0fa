package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class ZenreRoApi(private val baseUrl: String) {
    /**
     * Trailing slashes are stripped so "$root/api/..." never produces a double slash.
     */
    private val root = baseUrl.trimEnd('/')

    private val client = HttpClient()

    suspend fun changePassword(token: String, currentPassword: String, newPassword: String): MessageDto {
        val response = client.put("$root/api/v1/auth/password") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(PasswordChangeRequestDto(currentPassword, newPassword))
        }
        if (!response.status.isSuccess()) {
            // The error body may be missing or not match ApiErrorDto; a parse failure is swallowed
            // so the status-based fallback message is used instead.
            val dto = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val fallback = if (response.status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            // The code is empty whenever no error body could be parsed.
            throw ApiException(message = dto?.message ?: fallback, code = dto?.code.orEmpty(), statusCode = response.status.value)
        }
        return response.body<MessageDto>()
    }

    suspend fun profileAvatarContent(token: String): ByteArray = readBytesBody(client.get("$root/api/v1/auth/avatar/content") { bearerAuth(token) })

}
