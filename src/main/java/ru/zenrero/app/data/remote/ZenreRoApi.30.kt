package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {

    suspend fun updateTrainerSharingPermissions(
        token: String,
        trainerId: String,
        permissions: SharingPermissionsDto,
    ): MessageDto {
        val response = client.put("$root/api/v1/clients/trainers/$trainerId/permissions") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(permissions)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; fall back to a generic message when it can't be read.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            // A message from the server wins. Otherwise a 503 gets a try-again-later text and
            // every other failure gets a generic one.
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            // Callers get an empty code when the error body was missing or unreadable, but the
            // numeric HTTP status is always passed along.
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        // Only 2xx responses reach this point, so the body is read as MessageDto.
        return response.body()
    }
}
