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
    /**
     * Non-2xx responses throw ApiException.
     */
    suspend fun deleteClientProgressPhoto(token: String, photoId: String): MessageDto =
        call {
            delete("$root/api/v1/clients/progress-photos/$photoId") { bearerAuth(token) }
        }

    // Returns the response body on success; otherwise throws ApiException built from the error body.
    private suspend inline fun <reified T> call(block: HttpClient.() -> HttpResponse): T {
        val response = client.block()
        // Only 2xx responses are decoded as T; a 503 without a message gets its own fallback text.
        if (response.status.isSuccess()) return response.body()
        // A missing or unparseable error body becomes null here, so the request still ends in
        // ApiException with an empty code and a fallback message.
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = error?.code.orEmpty(),
            message = error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            status = response.status.value,
        )
    }
}
