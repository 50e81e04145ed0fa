package ru.zenrero.app.data.remote

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class ZenreRoApi {
    // Reads the body of a successful response; otherwise turns the error body into an ApiException.
    private suspend inline fun <reified T : Any> HttpResponse.readBody(): T {
        return if (status.isSuccess()) {
            body()
        } else {
            // An unparseable error body yields null here, so the HTTP failure still surfaces, with
            // an empty code and a fallback message.
            val dto = runCatching { body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = dto?.code.orEmpty(),
                userMessage = dto?.message ?: when (status) {
                    // Only 503 gets its own fallback text.
                    HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                    else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                httpStatus = status.value,
            )
        }
    }

    /**
     * Like readBody, but its fallback message concerns photo loading and ignores the status.
     */
    private suspend fun HttpResponse.readBytesBody(): ByteArray {
        return if (status.isSuccess()) {
            body()
        } else {
            val dto = runCatching { body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = dto?.code.orEmpty(),
                userMessage = dto?.message ?: "Не удалось загрузить фотографию. Проверьте подключение и доступ.",
                httpStatus = status.value,
            )
        }
    }
}
