/*
 * Wraps the backend's auth, nutrition and body-measurement endpoints in suspend functions over one
 * shared Ktor HttpClient. Each call appends a path to the normalized root. Where it has one, it
 * attaches the caller's bearer token and a JSON body, then hands the response to parseOrThrow to
 * get its typed result. The class keeps no token or session state. A caller gets tokens from
 * register, login or refresh and passes a token into every other call.
 */
package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class ZenreRoApi(
    baseUrl: String,
    private val client: HttpClient,
) {
    /**
     * Normalized once so paths starting with a slash can be appended directly: " host/ " becomes
     * "host". Only one trailing slash is dropped, so "host//" becomes "host/".
     */
    private val root = baseUrl.trim().removeSuffix("/")

    /**
     * register, login and refresh send no bearer token. Their AuthTokensDto is where callers get
     * the token the remaining methods take as a parameter.
     */
    suspend fun register(body: RegisterRequestDto): AuthTokensDto {
        val response = client.post("$root/api/v1/auth/register") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return response.parseOrThrow()
    }

    suspend fun login(body: LoginRequestDto): AuthTokensDto {
        val response = client.post("$root/api/v1/auth/login") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return response.parseOrThrow()
    }

    suspend fun refresh(body: RefreshRequestDto): AuthTokensDto {
        val response = client.post("$root/api/v1/auth/refresh") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return response.parseOrThrow()
    }

    suspend fun getFoodEntries(token: String, workoutDate: String): FoodListDto {
        val response = client.get("$root/api/v1/nutrition/entries") {
            bearerAuth(token)
            // The date string goes into the workout_date query parameter unchanged; no format is
            // checked here.
            parameter("workout_date", workoutDate)
        }
        return response.parseOrThrow()
    }

    suspend fun createFoodEntry(token: String, body: FoodEntryCreateDto): FoodEntryDto {
        val response = client.post("$root/api/v1/nutrition/entries") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return response.parseOrThrow()
    }

    suspend fun updateFoodEntry(token: String, entryId: String, body: FoodEntryPatchDto): FoodEntryDto {
        // entryId is interpolated into the path as given, with no encoding applied in this method.
        val response = client.patch("$root/api/v1/nutrition/entries/$entryId") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return response.parseOrThrow()
    }

    /**
     * This delete reads no response body; only the HTTP status decides whether the call succeeds.
     */
    suspend fun deleteFoodEntry(token: String, entryId: String) {
        val response = client.delete("$root/api/v1/nutrition/entries/$entryId") {
            bearerAuth(token)
        }
        // isSuccess accepts only 2xx statuses. Anything else becomes an ApiException that carries
        // the numeric status and a message built from the status by networkUserMessage.
        if (!response.status.isSuccess()) {
            throw ApiException(
                code = "",
                message = networkUserMessage(response.status),
                statusCode = response.status.value,
            )
        }
    }

    suspend fun getDietSummary(token: String, workoutDate: String): DietSummaryDto {
        val response = client.get("$root/api/v1/nutrition/summary") {
            bearerAuth(token)
            parameter("workout_date", workoutDate)
        }
        return response.parseOrThrow()
    }

    suspend fun getBodyMeasurements(token: String, limit: Int? = null): BodyListEnvelopeDto {
        val response = client.get("$root/api/v1/body-measurements") {
            bearerAuth(token)
            // When limit is null the parameter is left out entirely rather than sent empty.
            limit?.let { parameter("limit", it) }
        }
        return response.parseOrThrow()
    }

    suspend fun postBodyMeasurement(token: String, body: BodyMeasurementCreateDto): BodyMeasurementOutDto {
        val response = client.post("$root/api/v1/body-measurements") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return response.parseOrThrow()
    }

    suspend fun patchBodyMeasurement(
        token: String,
        entryId: String,
        body: BodyMeasurementPatchDto,
    ): BodyMeasurementOutDto {
        val response = client.patch("$root/api/v1/body-measurements/$entryId") {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return response.parseOrThrow()
    }

    /**
     * Unlike deleteFoodEntry, this delete decodes its response through parseOrThrow and returns a
     * MessageDto.
     */
    suspend fun deleteBodyMeasurement(token: String, entryId: String): MessageDto {
        val response = client.delete("$root/api/v1/body-measurements/$entryId") {
            bearerAuth(token)
        }
        return response.parseOrThrow()
    }

}
