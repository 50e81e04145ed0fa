/*
 * Defines the accepted measurement site codes and converts a server DTO into a local entity,
 * checking it first.
 */
@file:JvmName("BodyMeasurementRepositoryKt")

package ru.zenrero.app.data.measurements

import java.time.Instant
import ru.zenrero.app.data.local.BodyMeasurementEntity
import ru.zenrero.app.data.remote.BodyMeasurementDto

/**
 * Sites offered for input. The set below adds codes that are accepted from the server but not
 * offered here.
 */
val BODY_MEASUREMENT_INPUT_SITES: List<String> = listOf(
    "SHOULDERS",
    "CHEST",
    "LEFT_ARM",
    "RIGHT_ARM",
    "WAIST",
    "GLUTES",
    "LEGS",
    "KNEE",
    "CALF",
)

val BODY_MEASUREMENT_SITES: Set<String> = BODY_MEASUREMENT_INPUT_SITES.toSet() + setOf(
    "HIPS",
    "NECK",
    "LEFT_THIGH",
    "RIGHT_THIGH",
    "LEFT_CALF",
    "RIGHT_CALF",
)

fun BodyMeasurementDto.toEntity(accountId: String): BodyMeasurementEntity {
    require(clientId == accountId) {
        "Сервер вернул замер другого клиента."
    }
    require(site in BODY_MEASUREMENT_SITES) {
        "Сервер вернул неизвестный тип замера."
    }
    // Rejects NaN and infinite values, then anything outside 1 to 300 inclusive. For example, 0.5
    // and 300.1 fail, while 1.0 passes.
    require(circumferenceCm.isFinite() && circumferenceCm in 1.0..300.0) {
        "Сервер вернул некорректное значение обхвата."
    }
    // Times before the fixed cutoff instant are rejected. This check has no custom message.
    require(Instant.ofEpochMilli(measuredAtEpochMillis) >= Instant.parse("2000-01-01T00:00:00Z"))
    // The DTO's revision is stored as serverRevision.
    return BodyMeasurementEntity(
        id = id,
        clientAccountId = accountId,
        site = site,
        circumferenceCm = circumferenceCm,
        measuredAtEpochMillis = measuredAtEpochMillis,
        serverRevision = revision,
        modifiedByAccountId = modifiedByAccountId,
        updatedAtEpochMillis = updatedAtEpochMillis,
    )
}
