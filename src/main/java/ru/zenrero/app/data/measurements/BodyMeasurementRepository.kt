/*
 * Serves body measurements for two roles. For a client's own history, server entries are fetched
 * through AuthRepository, checked and converted by toEntity, and written to the local DAO, which
 * observeEntries then streams. A trainer's view of a client is fetched and returned directly,
 * without local storage. Trainer saves and deletes go straight to AuthRepository.
 */
package ru.zenrero.app.data.measurements

import kotlinx.coroutines.flow.Flow
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.local.BodyMeasurementDao
import ru.zenrero.app.data.local.BodyMeasurementEntity
import ru.zenrero.app.data.remote.BodyMeasurementDto
import ru.zenrero.app.data.remote.BodyMeasurementWriteResponseDto
import ru.zenrero.app.data.remote.MessageDto

class BodyMeasurementRepository(
    private val dao: BodyMeasurementDao,
    private val authRepository: AuthRepository,
) {
    fun observeEntries(clientAccountId: String): Flow<List<BodyMeasurementEntity>> {
        return dao.observeEntries(clientAccountId)
    }

    suspend fun refreshClientHistory(clientAccountId: String) {
        require(clientAccountId.isNotBlank()) { "Не удалось определить аккаунт." }
        // toEntity throws on an entry that has a foreign client, an unknown site or an invalid
        // value. One bad row therefore aborts the whole refresh before the DAO is changed.
        val entries = authRepository.clientBodyMeasurements().map { it.toEntity(clientAccountId) }
        dao.replaceFromServer(accountId = clientAccountId, entries = entries)
    }

    suspend fun trainerHistory(clientAccountId: String): List<BodyMeasurementDto> {
        require(clientAccountId.isNotBlank()) { "Не удалось определить клиента." }
        // Every returned entry must belong to the requested client, or require throws. Results are
        // sorted newest first, and entries with the same time are ordered by site.
        return authRepository.trainerBodyMeasurements(clientAccountId)
            .onEach { require(it.clientId == clientAccountId) }
            .sortedWith(
                compareByDescending<BodyMeasurementDto> { it.measuredAtEpochMillis }
                    .thenBy { it.site },
            )
    }

    suspend fun saveFromTrainer(
        clientAccountId: String,
        entry: BodyMeasurementDto?,
        entryId: String,
        site: String,
        circumferenceCm: Double,
        measuredAtEpochMillis: Long,
    ): BodyMeasurementWriteResponseDto {
        // A null entry is sent with base revision 0, otherwise with its current revision.
        return authRepository.writeTrainerBodyMeasurement(
            clientId = clientAccountId,
            entryId = entryId,
            baseRevision = entry?.revision ?: 0,
            site = site,
            circumferenceCm = circumferenceCm,
            measuredAtEpochMillis = measuredAtEpochMillis,
        )
    }

    suspend fun deleteFromTrainer(
        clientAccountId: String,
        entryId: String,
    ): MessageDto {
        return authRepository.deleteTrainerBodyMeasurement(clientAccountId, entryId)
    }
}
