package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    suspend fun profileAvatarExists(token: String): Boolean {
        val resp = client.get("$root/api/v1/auth/avatar") {
            bearerAuth(token)
        }
        // 204 means no avatar is set.
        if (resp.status == HttpStatusCode.NoContent) return false
        if (!resp.status.isSuccess()) {
            // An unreadable error body yields null, so the message falls back to a status-based
            // text.
            val err = runCatching { resp.body<ApiErrorDto>() }.getOrNull()
            val msg = err?.message ?: when (resp.status) {
                HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            throw ApiException(err?.code.orEmpty(), msg, resp.status.value)
        }
        // The body is decoded only to check its shape; a malformed success response throws instead
        // of returning true.
        resp.body<ProfileAvatarDto>()
        return true
    }
}
