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
    /**
     * Throws ApiException for any non-2xx status.
     */
    suspend fun clientWorkoutAssignments(token: String): List<WorkoutAssignmentDto> {
        val response = client.get("$root/api/v1/clients/workout-assignments") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; fall back to a generic message when it can't be read.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            // A server-supplied message always wins; only without one does a 503 get the
            // retry-later text, and any other status the generic one.
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            // The HTTP status code travels with the exception so callers can branch on it.
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        return response.body()
    }
}
