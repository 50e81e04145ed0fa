package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    // Loads the list of trainers connected to the current client account;
    // a failed response is turned into an ApiException.
    suspend fun clientTrainers(token: String): List<ConnectedAccountDto> {
        val response = client.get {
            url("$root/api/v1/clients/trainers")
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // The error body may be missing or not parse as ApiErrorDto; a parse failure becomes
            // null, so the status-based message is used instead of the parse error.
            val apiError = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                apiError?.code.orEmpty(),
                apiError?.message ?: when (response.status) {
                    // Used only when the server sent no message of its own.
                    HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                    else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        // Reached only on a success status.
        return response.body()
    }

}
