package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import java.io.OutputStream

// Upper bound for a downloaded account archive (64 MiB).
private const val MAX_EXPORT_BYTES = 67_108_864L

class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {

    suspend fun deleteProfileAvatar(token: String): MessageDto = request {
        client.delete("$root/api/v1/auth/avatar") {
            bearerAuth(token)
        }
    }

    suspend fun exportAccount(token: String, output: OutputStream) {
        val response = client.get("$root/api/v1/auth/export") { bearerAuth(token) }
        if (!response.status.isSuccess()) {
            // An unreadable error body is ignored, leaving an empty code and the fallback message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = error?.code.orEmpty(),
                message = error?.message ?: "Не удалось подготовить архив. Проверьте подключение и попробуйте снова.",
                statusCode = response.status.value,
            )
        }
        // Reading the body as a channel streams the archive instead of holding it in memory.
        val channel = response.body<ByteReadChannel>()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var downloadedBytes = 0L
        while (true) {
            val read = channel.readAvailable(buffer, 0, buffer.size)
            // A negative count means the channel is closed. Zero only means nothing is buffered
            // yet, so the loop keeps reading.
            if (read < 0) break
            if (read > 0) {
                downloadedBytes += read.toLong()
                // The limit is checked before writing, so the chunk that crosses 64 MiB is never
                // written. On this exception the output already holds a partial archive the caller
                // must discard.
                if (downloadedBytes > MAX_EXPORT_BYTES) {
                    throw ApiException(
                        code = "EXPORT_TOO_LARGE",
                        message = "Архив сервера превышает допустимый размер. Удалите часть фотографий и повторите экспорт.",
                        statusCode = response.status.value,
                    )
                }
                output.write(buffer, 0, read)
            }
        }
        // The stream is flushed but not closed; the caller owns it.
        output.flush()
    }

    private suspend inline fun <reified T> request(block: () -> HttpResponse): T {
        val response = block()
        if (!response.status.isSuccess()) {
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
