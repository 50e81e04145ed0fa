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
     * Any non-2xx response throws ApiException carrying the HTTP status code.
     */
    suspend fun assignWorkout(
        token: String,
        clientId: String,
        request: AssignWorkoutRequestDto,
    ): WorkoutAssignmentDto {
        val response = client.post("$root/api/v1/trainers/clients/$clientId/workout-assignments") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; fall back to a generic message when it can't be read.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            // Code is empty when no error body can be read; the server message wins, otherwise 503
            // gets a retry-later text and other failures a generic one.
            throw ApiException(
                error?.code ?: "",
                error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        // Only 2xx statuses reach here.
        return response.body()
    }

}
