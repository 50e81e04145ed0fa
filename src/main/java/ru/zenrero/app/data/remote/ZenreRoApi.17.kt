package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json

class ZenreRoApi(
    baseUrl: String = BuildConfig.GYM_TRACKER_API_BASE_URL
) {
    private val root = baseUrl.trimEnd('/')

    private val client = HttpClient(OkHttp) {
        // Non-2xx replies must not throw here, because parse and the 409 branch read the status
        // and body themselves.
        expectSuccess = false

        install(ContentNegotiation) {
            json(appJson)
        }

        install(HttpTimeout) {
            requestTimeoutMillis = 15_000
            connectTimeoutMillis = 5_000
            socketTimeoutMillis = 15_000
        }
    }

    private suspend inline fun <reified T> parse(response: io.ktor.client.statement.HttpResponse): T {
        if (response.status.isSuccess()) return response.body()
        // A missing or unreadable error body becomes null, leaving an empty code and the
        // status-based fallback message.
        val err = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        val fallbackMessage = when (response.status) {
            HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
            else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        throw ApiException(err?.code.orEmpty(), err?.message ?: fallbackMessage, response.status.value)
    }


    // A 409 reply still carries the settings body and is returned as a result.
    suspend fun saveNutritionGoalSettings(
        token: String,
        request: NutritionGoalSettingsWriteRequestDto
    ): NutritionGoalSettingsWriteResponseDto {
        val response: io.ktor.client.statement.HttpResponse = client.put("$root/api/v1/clients/nutrition-goals") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)

        }
        // This check has to come before parse, which would throw for 409.
        if (response.status == HttpStatusCode.Conflict) return response.body()
        return parse(response)
    }

}
