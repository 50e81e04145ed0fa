package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    suspend fun disconnectTrainerClient(token: String, clientId: String): MessageDto =
        checked {
            client.delete("$root/api/v1/trainers/clients/$clientId") {
                bearerAuth(token)
            }
        }

    // Reads the body as T on success; otherwise throws ApiException with the
    // server's error message, or a fallback text when none can be read.
    private suspend inline fun <reified T> checked(
        block: () -> HttpResponse,
    ): T {
        val response = block()
        if (response.status.isSuccess()) {
            return response.body<T>()
        }
        // An error body that doesn't parse as ApiErrorDto becomes null instead of throwing, so the
        // fallback texts still apply.
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        val message = when {
            error?.message != null -> error.message
            // The 503 text is used only when the server sent no message of its own.
            response.status == HttpStatusCode.ServiceUnavailable ->
                "Сервис временно недоступен. Попробуйте позже."

            else -> {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
        }
        // With no parsed error the code is empty; the numeric status is always passed.
        throw ApiException(error?.code.orEmpty(), message, response.status.value)
    }
}
