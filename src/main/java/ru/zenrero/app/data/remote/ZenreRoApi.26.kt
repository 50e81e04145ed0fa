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
    private val client: HttpClient
) {

    suspend fun writeTrainerWeightEntry(
        token: String,
        clientId: String,
        entryId: String,
        request: WeightEntryWriteRequestDto
    ): WeightEntryWriteResponseDto {
        val response = client.put("$root/api/v1/trainers/clients/$clientId/weight-entries/$entryId") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // A conflict is decoded as a regular write response
        if (response.status == HttpStatusCode.Conflict) return response.body()
        // Must stay after the conflict check: 409 is not a success status, so it would otherwise
        // fall through and throw.
        if (response.status.isSuccess()) return response.body()
        // A missing or malformed error body yields null instead of throwing, so the status-based
        // fallback still applies.
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        // The server's message wins over both local fallback texts.
        val message = error?.message ?: when (response.status) {
            HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
            else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        throw ApiException(error?.code.orEmpty(), message, response.status.value)
    }

}
