package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class ZenreRoApi(baseUrl: String) {
    private val root = baseUrl.trimEnd('/')

    private val client = HttpClient(Android) {
        // Ktor then does not throw on non-2xx responses; each call checks the status itself.
        expectSuccess = false
        install(ContentNegotiation) {
            json(
                Json {
                    ignoreUnknownKeys = true
                    // Nullable fields absent from the response decode as null.
                    explicitNulls = false
                },
            )
        }
        install(HttpTimeout) {
            requestTimeoutMillis = 15_000
            connectTimeoutMillis = 10_000
            socketTimeoutMillis = 15_000
        }
    }

    suspend fun latestAppUpdate(): AppUpdateDto? {
        val response = client.get("$root/api/v1/app-update")
        // 204 counts as success, so it must be checked before isSuccess; otherwise the empty body
        // would be parsed as AppUpdateDto.
        if (response.status == HttpStatusCode.NoContent) {
            return null
        }
        if (!response.status.isSuccess()) {
            return null
        }
        return response.body<AppUpdateDto>()
    }

    suspend fun register(
        name: String,
        email: String,
        password: String,
        role: String,
        consentVersion: String,
    ): MessageDto {
        val response = client.post("$root/api/v1/auth/register") {
            contentType(ContentType.Application.Json)
            setBody(RegisterRequestDto(name, email, password, role, consentVersion))
        }
        if (!response.status.isSuccess()) {
            // The error body may be missing or not JSON; a failed parse yields null and the fixed
            // message below.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = error?.code.orEmpty(),
                message = error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                statusCode = response.status.value,
            )
        }
        return response.body()
    }
}
