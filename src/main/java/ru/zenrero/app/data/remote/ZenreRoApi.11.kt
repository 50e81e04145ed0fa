package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

/**
 * Each call sends the token as a Bearer header and throws ApiException on any non-2xx status.
 */
class ZenreRoApi(private val root: String, private val client: HttpClient) {

    suspend fun trainerWorkoutSessions(
        token: String,
        clientId: String,
    ): List<SyncedWorkoutSessionDto> {
        val response = client.get("$root/api/v1/trainers/clients/$clientId/workout-sessions") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // An unreadable error body falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            // If the error body can't be parsed, the code is empty and the message depends only on
            // whether the status is 503. The HTTP status is always passed along.
            throw ApiException(
                error?.code.orEmpty(),
                error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        // This is reached only on a 2xx status, where the body is decoded into the return type.
        return response.body()
    }

    suspend fun createTrainerInvitation(token: String): TrainerInvitationDto {
        val response = client.post("$root/api/v1/trainers/invitations") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // An unreadable error body falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                error?.code.orEmpty(),
                error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        return response.body()
    }
}
