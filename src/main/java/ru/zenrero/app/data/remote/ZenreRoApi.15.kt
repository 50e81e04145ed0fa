package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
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
     * Returns the parsed body for 2xx and 409. Every other status throws ApiException carrying the
     * numeric HTTP status.
     */
    suspend fun syncWorkoutSession(token: String, request: WorkoutSessionSyncRequestDto): WorkoutSessionSyncResponseDto {
        val response = client.post("$root/api/v1/clients/workout-sessions/sync") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // A conflict still carries the server's sync state in the response body
        if (response.status == HttpStatusCode.Conflict || response.status.isSuccess()) {
            return response.body()
        }
        // A missing or unparseable error body becomes null rather than masking the HTTP failure.
        // The code then falls back to empty and the message to a status-based text.
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = error?.code.orEmpty(),
            message = error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            httpStatus = response.status.value,
        )
    }
}
