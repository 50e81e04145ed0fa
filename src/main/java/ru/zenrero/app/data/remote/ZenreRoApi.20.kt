package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo

class ZenreRoApi(private val root: String, private val client: HttpClient) {
    private suspend inline fun <reified T> HttpResponse.body(): T =
        call.bodyNullable(typeInfo<T>()) as T

    private fun HttpRequestBuilder.token(token: String) {
        bearerAuth(token)
    }

    private suspend fun HttpResponse.requireSuccess() {
        if (status.isSuccess()) return
        // A non-JSON or malformed error body must not hide the HTTP failure, so a parse error here
        // falls back to the status-based message below.
        val apiError = runCatching { body<ApiErrorDto>() }.getOrNull()
        val message = apiError?.message ?: when (status) {
            HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
            else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        // The code is an empty string when the error body gives none, and the numeric HTTP status
        // is kept.
        throw ApiException(apiError?.code.orEmpty(), message, status.value)
    }

    suspend fun clientBodyMeasurements(token: String): List<BodyMeasurementDto> {
        val response = client.get("$root/api/v1/clients/body-measurements") {
            token(token)
        }
        // Runs before body(), so error responses are never parsed as a list.
        response.requireSuccess()
        return response.body()
    }

    suspend fun clientProgressPhotos(token: String): List<ProgressPhotoDto> {
        val response = client.get("$root/api/v1/clients/progress-photos") {
            token(token)
        }
        response.requireSuccess()
        return response.body()
    }

}
