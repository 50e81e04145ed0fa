package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.header
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class ZenreRoApi(
    private val client: HttpClient,
    private val root: String,
) {
    /** Uploads a trainer-side progress photo with the binary in field `image`. */
    suspend fun uploadProgressPhoto(
        token: String,
        clientId: String,
        mimeType: String,
        bytes: ByteArray,
        takenAtEpochMillis: Long,
        caption: String?,
    ): ProgressPhotoDto {
        val response = client.submitFormWithBinaryData(
            url = "$root/api/v1/trainers/clients/$clientId/progress-photos",
            formData = formData {
                append("image", bytes, Headers.build {
                    append(HttpHeaders.ContentType, mimeType)
                    append(HttpHeaders.ContentDisposition, "filename=\"progress.jpg\"")
                })
            },
        ) {
            bearerAuth(token)
            header("X-Photo-Taken-At", takenAtEpochMillis.toString())
            // With a null caption the header is left out entirely, not sent empty.
            if (caption != null) header("X-Photo-Caption", caption)
        }
        if (!response.status.isSuccess()) {
            // If the error body is missing or doesn't parse, it becomes null. The code is then
            // empty and the message depends on the status: 503 gets the retry-later text, anything
            // else the generic one.
            val err = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = err?.code.orEmpty(),
                message = err?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable)
                    "Сервис временно недоступен. Попробуйте позже."
                else
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова.",
                status = response.status.value,
            )
        }
        // Only reached on a 2xx status, so the body decodes as the success DTO.
        return response.body()
    }
}
