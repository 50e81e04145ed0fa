package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

// Trainer progress-photo listing and the progress-photo content downloads. They rely on this
// member declared elsewhere in the class:
//   private suspend fun HttpResponse.readBytesBody(): ByteArray
class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    suspend fun trainerProgressPhotos(token: String, clientId: String): List<ProgressPhotoDto> {
        val response = client.get("$root/api/v1/trainers/clients/$clientId/progress-photos") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; a body that cannot be parsed falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            // A message from the server's error body takes precedence. Only 503 gets the "try
            // later" text; every other failure status gets the generic one.
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            // The HTTP status value travels with the exception so callers can branch on it even
            // when no error body was parsed.
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        // Deserialized only after the status check, so an error payload is never read as a photo
        // list.
        return response.body()
    }

    suspend fun clientProgressPhotoContent(token: String, photoId: String): ByteArray = client.get("$root/api/v1/clients/progress-photos/$photoId/content") {
        bearerAuth(token)
    }.readBytesBody()

    suspend fun trainerProgressPhotoContent(token: String, clientId: String, photoId: String): ByteArray = client.get("$root/api/v1/trainers/clients/$clientId/progress-photos/$photoId/content") {
        bearerAuth(token)
    }.readBytesBody()
}
