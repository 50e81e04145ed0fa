package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json

class ZenreRoApi(
    baseUrl: String,
    engine: HttpClientEngine = OkHttp.create(),
) {
    private val root = baseUrl.trim().trimEnd('/')
    private val client = HttpClient(engine) {
        // Ktor must not throw on non-2xx responses; callers check the status themselves so every
        // failure becomes an ApiException with the server's code and message.
        expectSuccess = false
        install(ContentNegotiation) { json(ZenreRoJson) }
    }

    suspend fun connectTrainer(token: String, code: String): TrainerConnectResponseDto {
        return postJson("/api/v1/trainers/connect", TrainerConnectRequestDto(code), token)
    }

    suspend fun trainerClients(token: String): List<ConnectedAccountDto> {
        return get("/api/v1/trainers/clients", token)
    }

    /**
     * Reified types let serialization encode the body and decode the response.
     */
    private suspend inline fun <reified TBody, reified TResponse> postJson(
        path: String,
        body: TBody,
        accessToken: String,
    ): TResponse {
        val response = client.post(root + path) {
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // toApiException returns Nothing, so body() is reached only for 2xx statuses.
        if (!response.status.isSuccess()) response.toApiException()
        return response.body()
    }

    private suspend inline fun <reified TResponse> get(path: String, accessToken: String): TResponse {
        val response = client.get(root + path) {
            bearerAuth(accessToken)
        }
        if (!response.status.isSuccess()) response.toApiException()
        return response.body()
    }

    // Uses the server's error body when it can be read, otherwise a generic message by status.
    private suspend fun HttpResponse.toApiException(): Nothing {
        val error = runCatching { body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            errorCode = error?.code.orEmpty(),
            userMessage = error?.message ?: if (status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            httpStatus = status.value,
        )
    }
}
