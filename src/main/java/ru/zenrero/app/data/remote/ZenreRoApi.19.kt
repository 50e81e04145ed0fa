package ru.zenrero.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

// Trainer requests that fetch a client's weight entries and body measurements.
class ZenreRoApi(private val root: String, private val client: HttpClient) {
  suspend fun trainerWeightEntries(token: String, clientId: String): List<WeightEntryDto> {
    val response = client.get("$root/api/v1/trainers/clients/$clientId/weight-entries") {
      bearerAuth(token)
    }
    // Checked before body(), which would otherwise try to parse an error response as the list.
    if (!response.status.isSuccess()) response.throwApiError()
    return response.body()
  }

  suspend fun trainerBodyMeasurements(token: String, clientId: String): List<BodyMeasurementDto> {
    val response = client.get("$root/api/v1/trainers/clients/$clientId/body-measurements") {
      bearerAuth(token)
    }
    if (!response.status.isSuccess()) response.throwApiError()
    return response.body()
  }

  // Uses the server's error body when it can be read, otherwise a generic message by status.
  private suspend fun HttpResponse.throwApiError(): Nothing {
    // An unreadable or mismatched error body gives null here instead of throwing, so callers still
    // get an ApiException with the status, an empty code and a fallback message.
    val dto = runCatching { body<ApiErrorDto>() }.getOrNull()
    throw ApiException(
      code = dto?.code.orEmpty(),
      message = dto?.message ?: if (status == HttpStatusCode.ServiceUnavailable) {
        "Сервис временно недоступен. Попробуйте позже."
      } else {
        "Не удалось выполнить запрос. Проверьте данные и попробуйте снова."
      },
      status = status.value,
    )
  }
}
