package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * root is joined to each path with a literal "/", so it should be given without a trailing slash.
 */
class ZenreRoApi(
    private val root: String,
    private val client: HttpClient,
) {
    /**
     * entryId goes into the path unescaped, and the request is a PUT to that entry's address.
     */
    suspend fun writeClientWeightEntry(
        token: String,
        entryId: String,
        request: WeightEntryWriteRequestDto,
    ): WeightEntryWriteResponseDto {
        val response = client.put(
            "$root/api/v1/clients/weight-entries/$entryId",
        ) {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // HTTP 409 carries a regular write response, so it is decoded instead of thrown.
        if (response.status == HttpStatusCode.Conflict || response.status.isSuccess()) {
            return response.body()
        }
        // An unreadable or empty error body gives null here rather than a second exception,
        // leaving code empty and the message chosen by status below.
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = error?.code.orEmpty(),
            message = error?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable ->
                    "\u0421\u0435\u0440\u0432\u0438\u0441 \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                else ->
                    "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0437\u0430\u043f\u0440\u043e\u0441. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0434\u0430\u043d\u043d\u044b\u0435 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430."
            },
            status = response.status.value,
        )
    }
}
