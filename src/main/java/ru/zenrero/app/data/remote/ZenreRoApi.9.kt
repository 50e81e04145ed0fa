package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * Requests to the ZenreRo server API; failed responses are turned into ApiException.
 */
class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    // Профиль клиента.
    suspend fun clientProfile(token: String): ClientProfileDto = client.getJson("$root/api/v1/profile", token)

    // Сохраняет профиль клиента.
    suspend fun saveProfile(token: String, profile: ProfileRequestDto): MessageDto = client.putJson("$root/api/v1/profile", token, profile)

    /**
     * Reified so body() knows the target type at run time.
     */
    private suspend inline fun <reified T> HttpClient.getJson(url: String, token: String): T {
        val response = request {
            url(url)
            method = HttpMethod.Get
            bearerAuth(token)
        }
        // Checked before body() so an error payload is never decoded as T.
        if (!response.status.isSuccess()) response.throwError()
        return response.body()
    }

    private suspend inline fun <reified T, reified B> HttpClient.putJson(url: String, token: String, body: B): T {
        val response = request {
            method = HttpMethod.Put
            url(url)
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) response.throwError()
        return response.body()
    }

    private suspend inline fun HttpResponse.throwError(): Nothing {
        // A missing or unparseable error body must not replace the HTTP failure with a decoding
        // error, so it falls back to null.
        val apiError = runCatching { body<ApiErrorDto>() }.getOrNull()
        // The server's own message wins; the 503 text appears only when the body gave none.
        val message = apiError?.message ?: if (status == HttpStatusCode.ServiceUnavailable) {
            "Сервис временно недоступен. Попробуйте позже."
        } else {
            "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        // Code is empty when the error body could not be read.
        throw ApiException(apiError?.code.orEmpty(), message, status.value)
    }
}
