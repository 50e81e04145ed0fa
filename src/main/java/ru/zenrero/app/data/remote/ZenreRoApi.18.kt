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
    suspend fun trainerNutritionDiary(token: String, clientId: String, dayKey: String): List<TrainerNutritionDiaryEntryDto> {
        val response = client.get("$root/api/v1/trainers/clients/$clientId/nutrition-diary") {
            bearerAuth(token)
            url { parameters.append("date", dayKey) }
        }
        if (!response.status.isSuccess()) {
            // The error body may be missing or unparseable; a failed parse gives null, so the
            // status-based message below is used instead.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            // The code is empty when no error body was parsed.
            throw ApiException(error?.code.orEmpty(), message, response.status.value)
        }
        return response.body()
    }

}
