/*
 * Wraps the server's HTTP endpoints behind suspend methods on one shared Ktor client. The
 * endpoints cover sign-up and sessions, profile and avatar, trainer–client links and permissions,
 * workouts, nutrition, weight, body measurements, progress photos and account export. Each method
 * builds its request against root and attaches the bearer token whenever one is passed. Each
 * method then inspects the status itself, because the client is set not to throw on error codes.
 * In most methods a non-2xx status becomes ApiException with the server's ApiErrorDto code and
 * message when that body decodes; otherwise the code is empty and a fallback text is picked by
 * whether the status is 503. Some write and sync calls return 409 bodies as ordinary results,
 * latestAppUpdate maps failure to null, and the byte downloads use their own fallback text.
 */
package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.prepareGet
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import java.io.OutputStream
import kotlinx.serialization.json.Json
import ru.zenrero.app.BuildConfig

// Upper bound for a downloaded account archive (64 MiB).
private const val MAX_EXPORT_BYTES = 67_108_864L

/**
 * Decides which header values the Logging plugin masks. The match ignores case, so "authorization"
 * and "AUTHORIZATION" both return true, while any header not in the list returns false. The two
 * photo headers are listed because uploadProgressPhoto puts the caption and the capture time in
 * them.
 */
fun shouldRedactHttpHeader(header: String): Boolean {
    val sensitiveHeaders = listOf(
        HttpHeaders.Authorization,
        HttpHeaders.Cookie,
        HttpHeaders.SetCookie,
        "X-Photo-Caption",
        "X-Photo-Taken-At",
    )
    // Adding a name to the list above is enough to have its value hidden in every logged request
    // and response.
    return sensitiveHeaders.any { it.equals(header, ignoreCase = true) }
}

/**
 * The server every ZenreRoApi talks to: BuildConfig.API_BASE_URL unless the JVM property
 * zenrero.api.base.url names another one (runs and tests on this machine point it at loopback).
 */
fun apiBaseUrl(): String = System.getProperty("zenrero.api.base.url") ?: BuildConfig.API_BASE_URL

/**
 * Requests to the ZenreRo server API; failed responses are turned into ApiException.
 */
class ZenreRoApi(baseUrl: String = apiBaseUrl()) {
    /**
     * Trailing slashes are stripped here, so each "$root/api/..." join has a single slash; a base
     * ending in "//" loses both. The path helpers postJson and get rely on this too, appending
     * paths that begin with '/'.
     */
    private val root = baseUrl.trimEnd('/')

    /**
     * One client per instance, using the Android engine; its connections stay open until close()
     * is called.
     */
    private val client = HttpClient(Android) {
        // With this false, Ktor returns 4xx and 5xx responses instead of throwing, which is why
        // every method checks response.status itself. Setting it true would raise Ktor's own
        // response exceptions before any ApiException is built.
        expectSuccess = false
        install(ContentNegotiation) {
            json(
                Json {
                    // Responses may carry fields the DTOs don't declare without failing decoding.
                    ignoreUnknownKeys = true
                    // Null properties are left out of request JSON, and a missing nullable field
                    // in a response decodes as null.
                    explicitNulls = false
                },
            )
        }
        install(HttpTimeout) {
            // Values are in milliseconds: 15 s for the whole request, 10 s to connect, and 15 s of
            // socket silence. When one expires Ktor throws its own timeout exception, which no
            // method here converts to ApiException.
            requestTimeoutMillis = 15_000
            connectTimeoutMillis = 10_000
            socketTimeoutMillis = 15_000
        }
        install(Logging) {
            // Every log line goes through ZenreRoHttpLogger, and sanitizeHeader masks the value of
            // any header that shouldRedactHttpHeader accepts, such as the bearer token.
            logger = ZenreRoHttpLogger()
            sanitizeHeader { shouldRedactHttpHeader(it) }
        }
    }

    // Releases the client's connections; the sync workers call it once their work is done.
    fun close() = client.close()

    /**
     * Needs no token. Both a 204 and any other non-2xx status return null, so "no update" and a
     * server error look the same to the caller; only transport failures and an undecodable 2xx
     * body escape as exceptions.
     */
    suspend fun latestAppUpdate(): AppUpdateDto? {
        val response = client.get("$root/api/v1/app-update")
        if (response.status == HttpStatusCode.NoContent) {
            return null
        }
        if (!response.status.isSuccess()) {
            return null
        }
        // Any 2xx other than 204 is decoded as AppUpdateDto; a malformed body throws here instead
        // of becoming null.
        return response.body<AppUpdateDto>()
    }

    /**
     * Sends the sign-up form as one JSON RegisterRequestDto with the consent version inside it; no
     * bearer token is attached.
     */
    suspend fun register(
        name: String,
        email: String,
        password: String,
        role: String,
        consentVersion: String,
    ): MessageDto {
        val response = client.post("$root/api/v1/auth/register") {
            contentType(ContentType.Application.Json)
            setBody(RegisterRequestDto(name, email, password, role, consentVersion))
        }
        if (!response.status.isSuccess()) {
            // This is the error mapping most methods repeat. The error body is decoded inside
            // runCatching, so an empty or non-JSON body yields null instead of throwing. Then code
            // falls back to "" and message to a text chosen by status. For example, a 503 with an
            // HTML page gives ApiException("", the 503 text, 503), while a 400 with a JSON code
            // and message passes both through.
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
        // The 2xx body is decoded as MessageDto, inferred from the return type.
        return response.body()
    }

    /**
     * Exchanges email and password for a SessionDto; no bearer token is sent.
     */
    suspend fun login(
        email: String,
        password: String,
    ): SessionDto {
        val response = client.post("$root/api/v1/auth/login") {
            contentType(ContentType.Application.Json)
            setBody(
                LoginRequestDto(
                    email = email,
                    password = password,
                ),
            )
        }
        if (response.status.isSuccess()) return response.body()
        // An unreadable error body falls back to a generic message.
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = error?.code.orEmpty(),
            message = error?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable ->
                    "Сервис временно недоступен. Попробуйте позже."
                else ->
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            statusCode = response.status.value,
        )
    }

    /**
     * Reuses RecoveryRequestDto, the same email-only body as password recovery, on the
     * resend-verification endpoint.
     */
    suspend fun resendVerification(email: String): MessageDto {
        val response = client.post("$root/api/v1/auth/resend-verification") {
            contentType(ContentType.Application.Json)
            setBody(RecoveryRequestDto(email = email))
        }
        if (response.status.isSuccess()) return response.body()
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = error?.code.orEmpty(),
            message = error?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable ->
                    "Сервис временно недоступен. Попробуйте позже."
                else ->
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            statusCode = response.status.value,
        )
    }

    /**
     * Goes through request, which applies the shared error mapping and decodes MessageDto on 2xx.
     */
    suspend fun requestPasswordRecovery(email: String): MessageDto = request {
        client.post("$root/api/v1/auth/password-recovery") {
            contentType(ContentType.Application.Json)
            setBody(RecoveryRequestDto(email = email))
        }
    }

    // The signed-in account; a 401 means the token is no longer valid.
    suspend fun account(token: String): AccountDto = request {
        client.get("$root/api/v1/auth/me") { bearerAuth(token) }
    }

    /**
     * A DELETE that carries a JSON body: the current password travels with the bearer token.
     */
    suspend fun deleteAccount(token: String, currentPassword: String): MessageDto {
        val response = client.delete("$root/api/v1/auth/account") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(AccountDeletionRequestDto(currentPassword))
        }
        if (!response.status.isSuccess()) {
            // An unreadable error body falls back to a generic message
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = error?.code.orEmpty(),
                message = error?.message ?: when (response.status) {
                    HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                    else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                statusCode = response.status.value,
            )
        }
        return response.body()
    }

    /**
     * A PUT that carries both the current and the new password. A 2xx decodes MessageDto; any
     * other status throws with the shared fallback texts.
     */
    suspend fun changePassword(token: String, currentPassword: String, newPassword: String): MessageDto {
        val response = client.put("$root/api/v1/auth/password") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(PasswordChangeRequestDto(currentPassword, newPassword))
        }
        if (!response.status.isSuccess()) {
            val dto = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val fallback = if (response.status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            throw ApiException(message = dto?.message ?: fallback, code = dto?.code.orEmpty(), statusCode = response.status.value)
        }
        return response.body<MessageDto>()
    }

    /**
     * Reads the avatar image into one ByteArray. On failure, readBytesBody uses its photo-download
     * text for every status, 503 included.
     */
    suspend fun profileAvatarContent(token: String): ByteArray = client.get("$root/api/v1/auth/avatar/content") { bearerAuth(token) }.readBytesBody()

    /**
     * Returns false on 204 and true on any other 2xx, and throws ApiException otherwise.
     */
    suspend fun profileAvatarExists(token: String): Boolean {
        val resp = client.get("$root/api/v1/auth/avatar") {
            bearerAuth(token)
        }
        // 204 means no avatar is set.
        if (resp.status == HttpStatusCode.NoContent) return false
        if (!resp.status.isSuccess()) {
            // The two fields fall back separately: a body with a code but no message keeps the
            // server's code and gets the fallback text.
            val err = runCatching { resp.body<ApiErrorDto>() }.getOrNull()
            val msg = err?.message ?: when (resp.status) {
                HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            throw ApiException(err?.code.orEmpty(), msg, resp.status.value)
        }
        // The decoded ProfileAvatarDto is discarded. A 2xx body that is not a valid avatar object
        // still throws a decode exception here, so true means the body parsed.
        resp.body<ProfileAvatarDto>()
        return true
    }

    /**
     * Sends the image as a multipart form with one part named image, typed by the caller's
     * mimeType; the server's ProfileAvatarDto comes back on 2xx.
     */
    suspend fun uploadProfileAvatar(token: String, mimeType: String, bytes: ByteArray): ProfileAvatarDto {
        val response = client.submitFormWithBinaryData(
            url = "$root/api/v1/auth/avatar",
            formData = formData {
                append(
                    key = "image",
                    value = bytes,
                    headers = Headers.build {
                        append(HttpHeaders.ContentType, mimeType)
                        // The filename is fixed whatever the image type; only the part's
                        // Content-Type carries mimeType.
                        append(HttpHeaders.ContentDisposition, "filename=\"profile-avatar\"")
                    },
                )
            },
        ) {
            // submitFormWithBinaryData sets POST before running this block, so the assignment here
            // turns the upload into a PUT.
            method = HttpMethod.Put
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            val body = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = body?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            throw ApiException(body?.code.orEmpty(), message, response.status.value)
        }
        return response.body()
    }


    /**
     * Removes the avatar through request; a 2xx body decodes as MessageDto.
     */
    suspend fun deleteProfileAvatar(token: String): MessageDto = request {
        client.delete("$root/api/v1/auth/avatar") {
            bearerAuth(token)
        }
    }

    /**
     * Streams the archive into output one chunk at a time instead of holding it in memory. The
     * caller owns output and closes it; this method only writes and flushes.
     */
    suspend fun exportAccount(token: String, output: OutputStream) {
        // prepareGet with execute keeps the response open inside the lambda, so the body can be
        // read as a channel; the response is released when the lambda ends or throws.
        client.prepareGet("$root/api/v1/auth/export") { bearerAuth(token) }.execute { response ->
            if (!response.status.isSuccess()) {
                // Failures use the ApiErrorDto mapping, but with an archive-specific fallback text
                // and no separate 503 case.
                val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
                throw ApiException(
                    code = error?.code.orEmpty(),
                    message = error?.message ?: "Не удалось подготовить архив. Проверьте подключение и попробуйте снова.",
                    statusCode = response.status.value,
                )
            }
            val channel = response.body<ByteReadChannel>()
            // At most 8192 bytes (Kotlin's DEFAULT_BUFFER_SIZE) are read per pass into this one
            // reused array.
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var downloadedBytes = 0L
            while (true) {
                // readAvailable returns -1 once the channel is closed and drained, which ends the
                // loop; a 0 means nothing arrived on this pass and nothing is written.
                val read = channel.readAvailable(buffer, 0, buffer.size)
                if (read < 0) break
                if (read > 0) {
                    downloadedBytes += read.toLong()
                    // The count is checked before writing, so no byte past the limit reaches
                    // output. At exactly 67,108,864 bytes the archive passes; one more byte throws
                    // EXPORT_TOO_LARGE. Chunks written before that stay in output, for the caller
                    // to discard.
                    if (downloadedBytes > MAX_EXPORT_BYTES) {
                        // The statusCode here is the response's own successful status, for example
                        // 200, since the size failure is detected locally.
                        throw ApiException(
                            code = "EXPORT_TOO_LARGE",
                            message = "Архив сервера превышает допустимый размер. Удалите часть фотографий и повторите экспорт.",
                            statusCode = response.status.value,
                        )
                    }
                    output.write(buffer, 0, read)
                }
            }
            // Runs only after the stream ends; any exception above skips it.
            output.flush()
        }
    }

    /**
     * block is a plain lambda, but because request is inline it is inlined into the suspending
     * caller, where it may call the client's suspend methods. T is reified, so the 2xx body
     * decodes to the caller's declared type.
     */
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

    // Профиль клиента.
    suspend fun clientProfile(token: String): ClientProfileDto = client.getJson("$root/api/v1/profile", token)

    // Сохраняет профиль клиента.
    suspend fun saveProfile(token: String, profile: ProfileRequestDto): MessageDto = client.putJson("$root/api/v1/profile", token, profile)

    /**
     * Inside this extension the receiver is HttpClient, so request here is Ktor's request builder
     * rather than the class's request helper. The builder sets the URL, GET and the token.
     */
    private suspend inline fun <reified T> HttpClient.getJson(url: String, token: String): T {
        val response = request {
            url(url)
            method = HttpMethod.Get
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) response.throwError()
        return response.body()
    }

    /**
     * B is reified, so setBody records the body's static type for JSON serialization, for example
     * ProfileRequestDto when saveProfile calls it.
     */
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

    /**
     * Returns Nothing, so a caller can write if (!ok) throwError() and then decode without an else
     * branch.
     */
    private suspend inline fun HttpResponse.throwError(): Nothing {
        val apiError = runCatching { body<ApiErrorDto>() }.getOrNull()
        val message = apiError?.message ?: if (status == HttpStatusCode.ServiceUnavailable) {
            "Сервис временно недоступен. Попробуйте позже."
        } else {
            "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        throw ApiException(apiError?.code.orEmpty(), message, status.value)
    }

    /**
     * Sends the caller's code in TrainerConnectRequestDto through postJson; the answer decodes as
     * TrainerConnectResponseDto.
     */
    suspend fun connectTrainer(token: String, code: String): TrainerConnectResponseDto {
        return postJson("/api/v1/trainers/connect", TrainerConnectRequestDto(code), token)
    }

    /**
     * Resolves to the class's private get(path, token), so the path given is relative to root.
     */
    suspend fun trainerClients(token: String): List<ConnectedAccountDto> {
        return get("/api/v1/trainers/clients", token)
    }

    /**
     * path is joined to root with no separator, so it must start with '/'. For example,
     * "/api/v1/trainers/connect" gives root followed by exactly that path.
     */
    private suspend inline fun <reified TBody, reified TResponse> postJson(
        path: String,
        body: TBody,
        accessToken: String,
    ): TResponse {
        val response = client.post(root + path) {
            bearerAuth(accessToken)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        if (!response.status.isSuccess()) response.toApiException()
        return response.body()
    }

    private suspend inline fun <reified TResponse> get(path: String, accessToken: String): TResponse {
        val response = client.get(root + path) {
            bearerAuth(accessToken)
        }
        if (!response.status.isSuccess()) response.toApiException()
        return response.body()
    }

    // Uses the server's error body when it can be read, otherwise a generic message by status.
    private suspend fun HttpResponse.toApiException(): Nothing {
        val error = runCatching { body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = error?.code.orEmpty(),
            message = error?.message ?: if (status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            statusCode = status.value,
        )
    }


    /**
     * clientId becomes a path segment as given; a 2xx decodes that client's synced workout
     * sessions.
     */
    suspend fun trainerWorkoutSessions(
        token: String,
        clientId: String,
    ): List<SyncedWorkoutSessionDto> {
        val response = client.get("$root/api/v1/trainers/clients/$clientId/workout-sessions") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // An unreadable error body falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                error?.code.orEmpty(),
                error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        return response.body()
    }

    /**
     * A POST with only the token and no body; the new invitation comes back as
     * TrainerInvitationDto.
     */
    suspend fun createTrainerInvitation(token: String): TrainerInvitationDto {
        val response = client.post("$root/api/v1/trainers/invitations") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // An unreadable error body falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                error?.code.orEmpty(),
                error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        return response.body()
    }

    /**
     * Routed through checked, which returns MessageDto on 2xx.
     */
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
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        val message = when {
            // In this branch error is known to be non-null, so error.message is the server's own
            // text.
            error?.message != null -> error.message
            response.status == HttpStatusCode.ServiceUnavailable ->
                "Сервис временно недоступен. Попробуйте позже."

            else -> {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
        }
        throw ApiException(error?.code.orEmpty(), message, response.status.value)
    }

    /**
     * clientId goes in the path and the assignment in the JSON body; the created
     * WorkoutAssignmentDto is returned.
     */
    suspend fun assignWorkout(
        token: String,
        clientId: String,
        request: AssignWorkoutRequestDto,
    ): WorkoutAssignmentDto {
        val response = client.post("$root/api/v1/trainers/clients/$clientId/workout-assignments") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; fall back to a generic message when it can't be read.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                error?.code ?: "",
                error?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        return response.body()
    }

    /**
     * No client id is sent; only the token goes with the request.
     */
    suspend fun clientWorkoutAssignments(token: String): List<WorkoutAssignmentDto> {
        val response = client.get("$root/api/v1/clients/workout-assignments") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; fall back to a generic message when it can't be read.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        return response.body()
    }

    suspend fun syncWorkoutSession(token: String, request: WorkoutSessionSyncRequestDto): WorkoutSessionSyncResponseDto {
        val response = client.post("$root/api/v1/clients/workout-sessions/sync") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // A conflict still carries the server's sync state in the response body
        if (response.status == HttpStatusCode.Conflict || response.status.isSuccess()) {
            // The status is not returned, so a 409 and a 2xx look alike to the caller, who must
            // read the sync state from the body.
            return response.body()
        }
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

    /**
     * Unlike workout-session sync, a 409 here has no special case and throws ApiException like any
     * other non-2xx status.
     */
    suspend fun syncNutritionDiary(
        token: String,
        request: NutritionDiarySyncRequestDto,
    ): NutritionDiarySyncResponseDto {
        val response = client.post("$root/api/v1/clients/nutrition-diary/sync") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; an unreadable one falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        return response.body<NutritionDiarySyncResponseDto>()
    }

    /**
     * A 2xx decodes the client's stored nutrition goals; failures follow the shared mapping.
     */
    suspend fun nutritionGoalSettings(token: String): NutritionGoalSettingsResponseDto {
        val response = client.get("$root/api/v1/clients/nutrition-goals") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; an unreadable one falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        return response.body<NutritionGoalSettingsResponseDto>()
    }

    /**
     * Uses the same mapping as toApiException but decodes T on 2xx; saveNutritionGoalSettings is
     * its caller here.
     */
    private suspend inline fun <reified T> parse(response: io.ktor.client.statement.HttpResponse): T {
        if (response.status.isSuccess()) return response.body()
        val err = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        val fallbackMessage = when (response.status) {
            HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
            else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        // code falls back to "" and message to fallbackMessage, each only when its own field is
        // missing or the body did not decode.
        throw ApiException(err?.code.orEmpty(), err?.message ?: fallbackMessage, response.status.value)
    }


    // A 409 reply still carries the settings body and is returned as a result.
    suspend fun saveNutritionGoalSettings(
        token: String,
        request: NutritionGoalSettingsWriteRequestDto
    ): NutritionGoalSettingsWriteResponseDto {
        val response: io.ktor.client.statement.HttpResponse = client.put("$root/api/v1/clients/nutrition-goals") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)

        }
        // This check must stay before parse. parse throws on any non-2xx, 409 included, so moving
        // the check would turn a conflict into ApiException.
        if (response.status == HttpStatusCode.Conflict) return response.body()
        return parse(response)
    }

    /**
     * dayKey is sent as the date query parameter; url { parameters.append } encodes it, so the
     * caller needs no escaping.
     */
    suspend fun trainerNutritionDiary(token: String, clientId: String, dayKey: String): List<TrainerNutritionDiaryEntryDto> {
        val response = client.get("$root/api/v1/trainers/clients/$clientId/nutrition-diary") {
            bearerAuth(token)
            url { parameters.append("date", dayKey) }
        }
        if (!response.status.isSuccess()) {
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            throw ApiException(error?.code.orEmpty(), message, response.status.value)
        }
        return response.body()
    }

  /**
   * A 2xx decodes the client's weight entries; otherwise throwApiError throws.
   */
  suspend fun trainerWeightEntries(token: String, clientId: String): List<WeightEntryDto> {
    val response = client.get("$root/api/v1/trainers/clients/$clientId/weight-entries") {
      bearerAuth(token)
    }
    if (!response.status.isSuccess()) response.throwApiError()
    return response.body()
  }

  /**
   * A 2xx decodes the client's body measurements; otherwise throwApiError throws.
   */
  suspend fun trainerBodyMeasurements(token: String, clientId: String): List<BodyMeasurementDto> {
    val response = client.get("$root/api/v1/trainers/clients/$clientId/body-measurements") {
      bearerAuth(token)
    }
    if (!response.status.isSuccess()) response.throwApiError()
    return response.body()
  }

  // Uses the server's error body when it can be read, otherwise a generic message by status.
  private suspend fun HttpResponse.throwApiError(): Nothing {
    val dto = runCatching { body<ApiErrorDto>() }.getOrNull()
    throw ApiException(
      code = dto?.code.orEmpty(),
      message = dto?.message ?: if (status == HttpStatusCode.ServiceUnavailable) {
        "Сервис временно недоступен. Попробуйте позже."
      } else {
        "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
      },
      statusCode = status.value,
    )
  }

    /**
     * As a member extension, this is what body() calls on HttpResponse resolve to inside the
     * class, rather than Ktor's imported body. It decodes through call.bodyNullable with the
     * reified type and casts the result to T.
     */
    private suspend inline fun <reified T> HttpResponse.body(): T =
        call.bodyNullable(typeInfo<T>()) as T

    /**
     * Adds the same bearer header as bearerAuth. It is called as token(token), where the argument
     * is the String parameter.
     */
    private fun HttpRequestBuilder.token(token: String) {
        bearerAuth(token)
    }

    /**
     * Returns normally only on 2xx and leaves decoding to the caller; any other status throws.
     */
    private suspend fun HttpResponse.requireSuccess() {
        if (status.isSuccess()) return
        val apiError = runCatching { body<ApiErrorDto>() }.getOrNull()
        val message = apiError?.message ?: when (status) {
            HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
            else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        throw ApiException(apiError?.code.orEmpty(), message, status.value)
    }

    /**
     * requireSuccess must come before body(); without it, an error payload would be decoded as the
     * list type.
     */
    suspend fun clientBodyMeasurements(token: String): List<BodyMeasurementDto> {
        val response = client.get("$root/api/v1/clients/body-measurements") {
            token(token)
        }
        response.requireSuccess()
        return response.body()
    }

    /**
     * Lists the metadata of the client's own progress photos; the image bytes are fetched one at a
     * time by clientProgressPhotoContent.
     */
    suspend fun clientProgressPhotos(token: String): List<ProgressPhotoDto> {
        val response = client.get("$root/api/v1/clients/progress-photos") {
            token(token)
        }
        response.requireSuccess()
        return response.body()
    }

    /**
     * Trainer view of a client's photo list, keyed by clientId in the path.
     */
    suspend fun trainerProgressPhotos(token: String, clientId: String): List<ProgressPhotoDto> {
        val response = client.get("$root/api/v1/trainers/clients/$clientId/progress-photos") {
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; a body that cannot be parsed falls back to a generic message.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        return response.body()
    }

    /**
     * Downloads one photo's bytes whole; readBytesBody supplies the photo fallback text on
     * failure.
     */
    suspend fun clientProgressPhotoContent(token: String, photoId: String): ByteArray = client.get("$root/api/v1/clients/progress-photos/$photoId/content") {
        bearerAuth(token)
    }.readBytesBody()

    /**
     * Trainer-side counterpart, addressed by both clientId and photoId.
     */
    suspend fun trainerProgressPhotoContent(token: String, clientId: String, photoId: String): ByteArray = client.get("$root/api/v1/trainers/clients/$clientId/progress-photos/$photoId/content") {
        bearerAuth(token)
    }.readBytesBody()

    /** Uploads a trainer-side progress photo with the binary in field `image`. */
    suspend fun uploadProgressPhoto(
        token: String,
        clientId: String,
        mimeType: String,
        bytes: ByteArray,
        takenAtEpochMillis: Long,
        caption: String? = null,
    ): ProgressPhotoDto {
        // The block sets no method, so this multipart upload stays a POST.
        val response = client.submitFormWithBinaryData(
            url = "$root/api/v1/trainers/clients/$clientId/progress-photos",
            formData = formData {
                append("image", bytes, Headers.build {
                    append(HttpHeaders.ContentType, mimeType)
                    // The part's filename is always progress.jpg, even when mimeType names another
                    // format.
                    append(HttpHeaders.ContentDisposition, "filename=\"progress.jpg\"")
                })
            },
        ) {
            bearerAuth(token)
            // The capture time is sent as the decimal digits of the epoch-millisecond Long, and it
            // is masked in logs by shouldRedactHttpHeader.
            header("X-Photo-Taken-At", takenAtEpochMillis.toString())
            // With a null caption the header is left out entirely, not sent empty. Header values
            // must be ASCII, so the caption goes percent-encoded (UTF-8).
            if (caption != null) header("X-Photo-Caption", caption.encodeURLParameter())
        }
        if (!response.status.isSuccess()) {
            val err = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = err?.code.orEmpty(),
                message = err?.message ?: if (response.status == HttpStatusCode.ServiceUnavailable)
                    "Сервис временно недоступен. Попробуйте позже."
                else
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова.",
                statusCode = response.status.value,
            )
        }
        return response.body()
    }

    /**
     * call runs the lambda with the client as receiver, so delete here is the client's own delete
     * request.
     */
    suspend fun deleteClientProgressPhoto(token: String, photoId: String): MessageDto =
        call {
            delete("$root/api/v1/clients/progress-photos/$photoId") { bearerAuth(token) }
        }

    // Returns the response body on success; otherwise throws ApiException built from the error body.
    private suspend inline fun <reified T> call(block: HttpClient.() -> HttpResponse): T {
        val response = client.block()
        if (response.status.isSuccess()) return response.body()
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


    /**
     * entryId is chosen by the caller and sent in the path together with clientId.
     */
    suspend fun writeTrainerBodyMeasurement(
        token: String,
        clientId: String,
        entryId: String,
        request: BodyMeasurementWriteRequestDto
    ): BodyMeasurementWriteResponseDto {
        val response = client.put("$root/api/v1/trainers/clients/$clientId/body-measurements/$entryId") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // A conflict response is read as a regular write result, like a success.
        if (response.status == HttpStatusCode.Conflict || response.status.isSuccess()) {
            // The caller gets no status, so a conflict has to be recognised from the response
            // body.
            return response.body()
        }
        val parsedError = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            parsedError?.code.orEmpty(),
            parsedError?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            },
            response.status.value
        )
    }

    // Returns the decoded body on success; otherwise throws ApiException built from the server's error payload.
    private suspend inline fun <reified T> HttpResponse.parseOrThrow(): T {
        if (status.isSuccess()) {
            return body()
        }
        val err = runCatching { body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = err?.code.orEmpty(),
            message = err?.message ?: networkUserMessage(status),
            statusCode = status.value,
        )
    }

    // The fallback text when the server gave no message: 503 gets the retry-later text, anything
    // else the generic one.
    private fun networkUserMessage(status: HttpStatusCode): String = when (status) {
        HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
        else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
    }

    /**
     * Needs only the bearer token; no body is sent.
     */
    suspend fun logout(token: String) {
        val response = client.post("$root/api/v1/auth/logout") {
            bearerAuth(token)
        }
        // Only the status is used: the error body is never read, so code is always "" and message
        // comes from networkUserMessage. A 2xx returns with its body ignored.
        if (!response.status.isSuccess()) {
            throw ApiException(
                code = "",
                message = networkUserMessage(response.status),
                statusCode = response.status.value,
            )
        }
    }

    /**
     * parseOrThrow decodes MessageDto on 2xx and otherwise falls back to networkUserMessage when
     * the error body has no message.
     */
    suspend fun deleteTrainerBodyMeasurement(token: String, clientId: String, entryId: String): MessageDto {
        val response = client.delete("$root/api/v1/trainers/clients/$clientId/body-measurements/$entryId") {
            bearerAuth(token)
        }
        return response.parseOrThrow()
    }


    suspend fun writeTrainerWeightEntry(
        token: String,
        clientId: String,
        entryId: String,
        request: WeightEntryWriteRequestDto
    ): WeightEntryWriteResponseDto {
        val response = client.put("$root/api/v1/trainers/clients/$clientId/weight-entries/$entryId") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // A conflict is decoded as a regular write response
        if (response.status == HttpStatusCode.Conflict) return response.body()
        // Reached only when the status is not 409; only statuses that are neither 409 nor 2xx go
        // on to the throw.
        if (response.status.isSuccess()) return response.body()
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        val message = error?.message ?: when (response.status) {
            HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
            else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
        }
        throw ApiException(error?.code.orEmpty(), message, response.status.value)
    }

    // Decodes the body on success, otherwise throws an ApiException built from the error body.
    private suspend inline fun <reified T> HttpResponse.errorOrBody(): T {
        if (!status.isSuccess()) {
            val parsed = runCatching { body<ApiErrorDto>() }.getOrNull()
            val fallback = if (status == HttpStatusCode.ServiceUnavailable) {
                "Сервис временно недоступен. Попробуйте позже."
            } else {
                "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
            }
            throw ApiException(parsed?.code.orEmpty(), parsed?.message ?: fallback, status.value)
        }
        return body()
    }

    /**
     * errorOrBody either decodes the entries for the day given by the date parameter or throws.
     */
    suspend fun clientNutritionDiary(token: String, dayKey: String): List<ClientNutritionDiaryEntryDto> = client.get("$root/api/v1/clients/nutrition-diary") {
        bearerAuth(token)
        url { parameters.append("date", dayKey) }
    }.errorOrBody()

    suspend fun clientWeightEntries(token: String): List<WeightEntryDto> = client.get("$root/api/v1/clients/weight-entries") {
        bearerAuth(token)
    }.errorOrBody()

    /**
     * The client's own counterpart of writeTrainerWeightEntry, with no clientId in the path.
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
        // The server's code and message are used when the body decodes; otherwise the code is ""
        // and the message is chosen by whether the status is 503.
        val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
        throw ApiException(
            code = error?.code.orEmpty(),
            message = error?.message ?: when (response.status) {
                HttpStatusCode.ServiceUnavailable ->
                    "\u0421\u0435\u0440\u0432\u0438\u0441 \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d. \u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                else ->
                    "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0437\u0430\u043f\u0440\u043e\u0441. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0434\u0430\u043d\u043d\u044b\u0435 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430."
            },
            statusCode = response.status.value,
        )
    }

    // Loads the list of trainers connected to the current client account;
    // a failed response is turned into an ApiException.
    suspend fun clientTrainers(token: String): List<ConnectedAccountDto> {
        // The URL is set inside the builder instead of being passed to get; the result is the same
        // GET.
        val response = client.get {
            url("$root/api/v1/clients/trainers")
            bearerAuth(token)
        }
        if (!response.status.isSuccess()) {
            val apiError = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                apiError?.code.orEmpty(),
                apiError?.message ?: when (response.status) {
                    HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                    else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                response.status.value,
            )
        }
        return response.body()
    }


    /**
     * The permissions object itself is the JSON body, sent as a PUT for one trainerId.
     */
    suspend fun updateTrainerSharingPermissions(
        token: String,
        trainerId: String,
        permissions: SharingPermissionsDto,
    ): MessageDto {
        val response = client.put("$root/api/v1/clients/trainers/$trainerId/permissions") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(permissions)
        }
        if (!response.status.isSuccess()) {
            // The error body is optional; fall back to a generic message when it can't be read.
            val error = runCatching { response.body<ApiErrorDto>() }.getOrNull()
            val message = error?.message
                ?: if (response.status == HttpStatusCode.ServiceUnavailable) {
                    "Сервис временно недоступен. Попробуйте позже."
                } else {
                    "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                }
            throw ApiException(error?.code ?: "", message, response.status.value)
        }
        return response.body()
    }

    /**
     * Mirror of disconnectTrainerClient from the client's side, also routed through checked.
     */
    suspend fun disconnectClientTrainer(token: String, trainerId: String): MessageDto =
        checked {
            client.delete("$root/api/v1/clients/trainers/$trainerId") {
                bearerAuth(token)
            }
        }

    // Reads the body of a successful response; otherwise turns the error body into an ApiException.
    private suspend inline fun <reified T : Any> HttpResponse.readBody(): T {
        return if (status.isSuccess()) {
            body()
        } else {
            val dto = runCatching { body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = dto?.code.orEmpty(),
                message = dto?.message ?: when (status) {
                    HttpStatusCode.ServiceUnavailable -> "Сервис временно недоступен. Попробуйте позже."
                    else -> "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
                },
                statusCode = status.value,
            )
        }
    }

    /**
     * Reads the whole body into memory, unlike exportAccount's streaming; the avatar download and
     * both progress-photo downloads use it. Its fallback text names a photo for every failing
     * status, with no 503 case.
     */
    private suspend fun HttpResponse.readBytesBody(): ByteArray {
        return if (status.isSuccess()) {
            body()
        } else {
            val dto = runCatching { body<ApiErrorDto>() }.getOrNull()
            throw ApiException(
                code = dto?.code.orEmpty(),
                message = dto?.message ?: "Не удалось загрузить фотографию. Проверьте подключение и доступ.",
                statusCode = status.value,
            )
        }
    }
}
