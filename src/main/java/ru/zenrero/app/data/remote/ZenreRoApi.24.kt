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

    suspend fun writeTrainerBodyMeasurement(
        token: String,
        clientId: String,
        entryId: String,
        request: BodyMeasurementWriteRequestDto
    ): BodyMeasurementWriteResponseDto {
        // PUT to entryId, so resending the same entry targets the same resource.
        val response = client.put("$root/api/v1/trainers/clients/$clientId/body-measurements/$entryId") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // A conflict response is read as a regular write result, like a success.
        if (response.status == HttpStatusCode.Conflict || response.status.isSuccess()) {
            // A 409 body must also deserialize as BodyMeasurementWriteResponseDto, or the parse
            // error propagates instead of ApiException.
            return response.body()
        }
        // A missing or malformed error body is ignored, so the exception gets an empty code and a
        // status-based message, with 503 getting its own text.
        val parsedError = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            parsedError?.code.orEmpty(),
            parsedError?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            response.status.value
        )
    }

}
