package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * root is joined directly to paths that start with "/api", so a trailing slash on root would
 * produce a double slash in every URL.
 */
class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    suspend fun syncNutritionDiary(
        token: String,
        request: NutritionDiarySyncRequestDto,
    ): NutritionDiarySyncResponseDto {
        val response = client.post("$root/api/v1/clients/nutrition-diary/sync") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; an unreadable one falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            // A server-supplied message wins; otherwise 503 gets a "try later" text and every
            // other failure a generic one.
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            // When the body has no readable error, the code is an empty string; the HTTP status is
            // always passed along.
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        // Only reached on success, so a malformed success body fails in deserialization, not as
        // ApiException.
        return response.body<NutritionDiarySyncResponseDto>()
    }

    suspend fun nutritionGoalSettings(token: String): NutritionGoalSettingsResponseDto {
        val response = client.get("$root/api/v1/clients/nutrition-goals") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; an unreadable one falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        return response.body<NutritionGoalSettingsResponseDto>()
    }
}
