package ru.zenrero.app.data.weight

import ru.zenrero.app.data.local.WeightEntryEntity
import ru.zenrero.app.data.remote.WeightEntryDto
import ru.zenrero.app.data.remote.WeightEntryWriteRequestDto

/**
 * A server entry is stored as synced at its server revision.
 */
internal fun WeightEntryDto.toEntity(accountId: String): WeightEntryEntity = WeightEntryEntity(
    id = id,
    clientAccountId = accountId,
    weightKg = weightKg,
    measuredAtEpochMillis = measuredAtEpochMillis,
    serverRevision = revision,
    localRevision = revision.toLong(),
    syncedLocalRevision = revision.toLong(),
    modifiedByAccountId = modifiedByAccountId,
    isDeleted = isDeleted,
)

/**
 * The last server revision is the base the server checks the write against; 0 for a new entry.
 */
internal fun WeightEntryEntity.toWriteRequest(): WeightEntryWriteRequestDto = WeightEntryWriteRequestDto(
    baseRevision = serverRevision,
    weightKg = weightKg,
    measuredAtEpochMillis = measuredAtEpochMillis,
    isDeleted = isDeleted,
)
