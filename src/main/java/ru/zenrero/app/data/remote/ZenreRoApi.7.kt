package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    suspend fun uploadProfileAvatar(token: String, mimeType: String, bytes: ByteArray): ProfileAvatarDto {
        val response = client.submitFormWithBinaryData(
            url = "$root/api/v1/auth/avatar",
            formData = formData {
                append(
                    key = "image",
                    value = bytes,
                    headers = Headers.build {
                        append(HttpHeaders.ContentType, mimeType)
                        // The filename marks the part as a file upload. The name stays fixed
                        // whatever the MIME type.
                        append(HttpHeaders.ContentDisposition, "filename=\"profile-avatar\"")
                    },
                )
            },
        ) {
            // submitFormWithBinaryData sends POST by default, so the method is switched to PUT
            // here.
            method = HttpMethod.Put
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // An error body that is missing or not an ApiErrorDto must not mask the HTTP failure,
            // so a parse error becomes null.
            val body = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = body?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            // The code is empty when no error body could be read.
            throw ApiException(body?.code.orEmpty(), message, response.status.value)
        }
        return response.body()
    }
}
