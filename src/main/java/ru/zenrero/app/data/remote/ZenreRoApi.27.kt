package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class ZenreRoApi(private val root: String, private val client: HttpClient) {
    // Decodes the body on success, otherwise throws an ApiException built from the error body.
    private suspend inline fun <reified T> HttpResponse.errorOrBody(): T {
        if (!status.isSuccess()) {
            // An error body that fails to parse yields null instead of throwing, so the HTTP
            // status still surfaces as an ApiException.
            val parsed = runCatching { body<ApiErrorDto>() }.getOrNull()
            val fallback = if (status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            // Code is empty when the body didn't parse; the server message wins over the fallback.
            throw ApiException(parsed?.code.orEmpty(), parsed?.message ?: fallback, status.value)
        }
        return body()
    }

    suspend fun clientNutritionDiary(token: String, dayKey: String): List<ClientNutritionDiaryEntryDto> = client.get("$root/api/v1/clients/nutrition-diary") {
        bearerAuth(token)
        // The day key goes as the "date" query parameter.
        url { parameters.append("date", dayKey) }
    }.errorOrBody()

    suspend fun clientWeightEntries(token: String): List<WeightEntryDto> = client.get("$root/api/v1/clients/weight-entries") {
        bearerAuth(token)
    }.errorOrBody()

}
