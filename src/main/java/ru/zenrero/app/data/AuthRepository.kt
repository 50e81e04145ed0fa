/*
 * Wraps the remote API client, the token store and a local profile table so that screens can work
 * with the signed-in account: sign-in, profile, trainer–client sharing, progress photos,
 * measurements, weight, nutrition diary, export and deletion. Most methods read the bearer token
 * from the session store and pass it straight to the API. The photo, measurement-history and
 * workout-history methods first re-read the account from the server and check its role and
 * ownership before they fetch or send data. The current account id is held in memory, filled by
 * login, currentAccount and requireAccountId, and cleared on logout, on a 401 in currentAccount
 * and after deletion. The client profile is written through to the local cache and read back from
 * it when the server answers 5xx or the network fails.
 */
package ru.zenrero.app.data

import android.util.Log
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.time.LocalDate
import java.util.concurrent.CancellationException
import ru.zenrero.app.data.local.ClientProfileDao
import ru.zenrero.app.data.local.ClientProfileEntity
import ru.zenrero.app.data.remote.AccountDto
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.AssignWorkoutRequestDto
import ru.zenrero.app.data.remote.BodyMeasurementDto
import ru.zenrero.app.data.remote.BodyMeasurementWriteRequestDto
import ru.zenrero.app.data.remote.BodyMeasurementWriteResponseDto
import ru.zenrero.app.data.remote.ClientNutritionDiaryEntryDto
import ru.zenrero.app.data.remote.ConnectedAccountDto
import ru.zenrero.app.data.remote.ZenreRoApi
import ru.zenrero.app.data.remote.MessageDto
import ru.zenrero.app.data.remote.ProfileRequestDto
import ru.zenrero.app.data.remote.ProgressPhotoDto
import ru.zenrero.app.data.remote.SharingPermissionsDto
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.data.remote.TrainerConnectResponseDto
import ru.zenrero.app.data.remote.TrainerInvitationDto
import ru.zenrero.app.data.remote.TrainerNutritionDiaryEntryDto
import ru.zenrero.app.data.remote.WeightEntryDto
import ru.zenrero.app.data.remote.WeightEntryWriteRequestDto
import ru.zenrero.app.data.remote.WeightEntryWriteResponseDto
import ru.zenrero.app.data.remote.WorkoutAssignmentDto
import ru.zenrero.app.data.session.SessionStore

/**
 * onAccountAvailable receives the account id after a login or a successful currentAccount;
 * onAccountDeleted receives the account read just before the server deletion. Both default to
 * doing nothing.
 */
class AuthRepository(
    private val api: ZenreRoApi,
    private val accountExportRepository: AccountExportRepository,
    private val sessionStore: SessionStore,
    private val clientProfileDao: ClientProfileDao,
    private val onAccountAvailable: (String) -> Unit = {},
    private val onAccountDeleted: suspend (AccountDto) -> Unit = { _ -> }
) {
    // Lives only in this instance and is never read from the session store; when it is null,
    // requireAccountId asks the server and stores the answer here.
    private var activeAccountId: String? = null

    suspend fun register(name: String, email: String, password: String, role: String, consentVersion: String): MessageDto =
        api.register(name, email, password, role, consentVersion)

    // The token is saved before the id is set and the callback runs, so the callback can already
    // make authenticated calls; if api.login throws, nothing is stored and the callback is not
    // called.
    suspend fun login(email: String, password: String): AccountDto {
        val session = api.login(email, password)
        sessionStore.saveToken(session.accessToken)
        activeAccountId = session.account.id
        onAccountAvailable(session.account.id)
        return session.account
    }

    suspend fun resendVerification(email: String): MessageDto =
        api.resendVerification(email)

    suspend fun requestPasswordRecovery(email: String): MessageDto =
        api.requestPasswordRecovery(email)

    suspend fun profileAvatarContent(): ByteArray =
        api.profileAvatarContent(requireToken())

    suspend fun profileAvatarExists(): Boolean =
        api.profileAvatarExists(requireToken())

    suspend fun uploadProfileAvatar(mimeType: String, bytes: ByteArray) {
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes, and a file of exactly that size passes.
        // The check runs before the token is read, so an oversized file fails with
        // IllegalArgumentException even when signed out.
        require(bytes.size <= 5 * 1024 * 1024) {
            "Фото профиля должно быть не больше 5 МБ."
        }
        api.uploadProfileAvatar(requireToken(), mimeType, bytes)
    }

    suspend fun deleteProfileAvatar(): MessageDto =
        api.deleteProfileAvatar(requireToken())

    suspend fun changePassword(currentPassword: String, newPassword: String): MessageDto =
        api.changePassword(requireToken(), currentPassword, newPassword)

    // Returns null either when no token is stored or when the server rejects the token with 401;
    // any other API or network error propagates and leaves the stored token in place.
    suspend fun currentAccount(): AccountDto? {
        val token = sessionStore.readToken()
        if (token == null) {
            activeAccountId = null
            return null
        }
        val account = try {
            api.account(token).also { account ->
                activeAccountId = account.id
            }
        } catch (error: ApiException) {
            if (error.statusCode == 401) {
                sessionStore.clear()
                activeAccountId = null
                null
            } else {
                throw error
            }
        }
        // Runs after the try, so the callback fires only for an account that was actually loaded,
        // and an exception from the callback is not handled as a 401.
        account?.let { onAccountAvailable(it.id) }
        return account
    }

    // The server is written first; the cache is updated only after the save succeeds, stamped with
    // the current time, and a cache failure is only logged by cacheProfile.
    suspend fun saveClientProfile(heightCm: Int, weightKg: Int, age: Int, goal: String) {
        val token = requireToken()
        val accountId = requireAccountId(token)
        val request = ProfileRequestDto(heightCm, weightKg, age, goal)
        api.saveProfile(token, request)
        cacheProfile(accountId, ClientProfileEntity.from(accountId, request, System.currentTimeMillis()))
    }

    // On success the method returns from inside the try, so the code after the catches runs only
    // on the fallback path.
    suspend fun clientProfile(): ClientProfileReadResult {
        val token = requireToken()
        val accountId = requireAccountId(token)
        // Server errors (5xx) and network failures fall back to the locally cached profile.
        val remoteError = try {
            val remote = api.clientProfile(token)
            cacheProfile(accountId, ClientProfileEntity.from(accountId, remote, System.currentTimeMillis()))
            return ClientProfileReadResult(remote, loadedFromCache = false)
        } catch (error: ApiException) {
            // Only 500 to 599 are kept for the fallback; for example a 404 or 401 is rethrown at
            // once, while a 502 is held as remoteError.
            if (error.statusCode !in 500..599) throw error
            error
        } catch (error: IOException) {
            error
        }
        val cached = clientProfileDao.findByAccountId(accountId)
        // With no cached row, the held server or network error is rethrown, so the caller sees the
        // original failure instead of an empty result.
        return cached?.let { ClientProfileReadResult(it.toDto(), loadedFromCache = true) } ?: throw remoteError
    }

    suspend fun connectTrainer(code: String): TrainerConnectResponseDto =
        api.connectTrainer(requireToken(), code)

    suspend fun trainerClients(): List<ConnectedAccountDto> =
        api.trainerClients(requireToken())

    // Makes three calls in a row: the account for the role check, the client list for the workouts
    // permission, then the sessions. A wrong role or missing permission throws
    // IllegalStateException, and any session with no exercises throws IllegalArgumentException. An
    // empty list passes, because all is true for no elements.
    suspend fun trainerWorkoutSessions(clientId: String): List<SyncedWorkoutSessionDto> {
        val token = requireToken()
        val account = api.account(token)
        check(account.role == "TRAINER") { "История тренировок доступна тренеру." }
        val clients = api.trainerClients(token)
        clients.find { it.accountId == clientId && it.permissions.workouts }
            ?: error("Клиент не предоставил доступ к тренировкам.")
        return api.trainerWorkoutSessions(token, clientId).also { sessions ->
            require(sessions.all { it.session.exercises.isNotEmpty() }) {
                "Сервер вернул некорректную запись тренировки."
            }
        }
    }

    suspend fun createTrainerInvitation(): TrainerInvitationDto =
        api.createTrainerInvitation(requireToken())

    suspend fun disconnectTrainerClient(clientId: String): MessageDto =
        api.disconnectTrainerClient(requireToken(), clientId)

    suspend fun assignWorkout(
        clientId: String,
        request: AssignWorkoutRequestDto,
    ): WorkoutAssignmentDto = api.assignWorkout(requireToken(), clientId, request)

    // LocalDate.toString gives the ISO-8601 year-month-day form, which is what is sent as the day.
    suspend fun trainerNutritionDiary(
        clientId: String,
        day: LocalDate
    ): List<TrainerNutritionDiaryEntryDto> =
        api.trainerNutritionDiary(requireToken(), clientId, day.toString())

    suspend fun trainerWeightEntries(clientId: String): List<WeightEntryDto> =
        api.trainerWeightEntries(requireToken(), clientId)

    suspend fun trainerBodyMeasurements(clientId: String): List<BodyMeasurementDto> =
        api.trainerBodyMeasurements(requireToken(), clientId)

    /**
     * Loads the signed-in client's own body measurements and rejects records that belong to
     * another account.
     */
    suspend fun clientBodyMeasurements(): List<BodyMeasurementDto> {
        val token = requireToken()
        // The id can come from memory while the role is read fresh from the server on the next
        // line.
        val accountId = requireAccountId(token)
        val account = api.account(token)
        check(account.role == "CLIENT") { "История обхватов доступна только клиенту." }
        // One record with a different clientId rejects the whole list; an empty list passes the
        // check.
        return api.clientBodyMeasurements(token).also { measurements ->
            check(measurements.all { it.clientId == accountId }) {
                "Сервер вернул данные другого аккаунта."
            }
        }
    }

    /**
     * Loads only the signed-in client's own progress-photo metadata; photos of any other account
     * are rejected.
     */
    suspend fun clientProgressPhotos(): List<ProgressPhotoDto> {
        val token = requireToken()
        val accountId = requireAccountId(token)
        val account = api.account(token)
        check(account.role == "CLIENT") { "Фотографии доступны только клиенту." }
        return api.clientProgressPhotos(token).also { photos ->
            check(photos.all { it.clientId == accountId }) {
                "Сервер вернул фотографии другого аккаунта."
            }
        }
    }

    /**
     * Loads one client's shared photo timeline after verifying that the signed-in account is a
     * trainer with photo access to [clientId]. Photos of another client or trainer are rejected.
     */
    suspend fun trainerProgressPhotos(clientId: String): List<ProgressPhotoDto> {
        val token = requireToken()
        val trainerAccount = api.account(token)
        check(trainerAccount.role == "TRAINER") { "Загружать фотографии может только тренер." }
        // The client must be connected and have the photos flag set; otherwise error throws
        // IllegalStateException.
        val connection = api.trainerClients(token)
            .find { it.accountId == clientId && it.permissions.photos }
            ?: error("Клиент не предоставил доступ к фотографиям.")
        return api.trainerProgressPhotos(token, clientId).also { photos ->
            check(photos.all { it.clientId == connection.accountId && it.trainerId == trainerAccount.id }) {
                "Сервер вернул фотографии, недоступные этому тренеру."
            }
        }
    }

    suspend fun clientProgressPhotoContent(photo: ProgressPhotoDto): ByteArray {
        val token = requireToken()
        val accountId = requireAccountId(token)
        // Because of &&, the server is asked for the role only when the photo's clientId matches
        // the signed-in account.
        check(photo.clientId == accountId && api.account(token).role == "CLIENT") {
            "Эта фотография не принадлежит вашему аккаунту."
        }
        return api.clientProgressPhotoContent(token, photo.id)
    }

    /**
     * Downloads one shared photo only after checking the signed-in trainer role, the selected
     * client and the trainer the photo belongs to.
     */
    suspend fun trainerProgressPhotoContent(clientId: String, photo: ProgressPhotoDto): ByteArray {
        val token = requireToken()
        val trainerAccount = api.account(token)
        // The role, the selected client and the photo's trainer must all match; the download is
        // not made when any of them differs.
        check(
            trainerAccount.role == "TRAINER" &&
                photo.clientId == clientId &&
                photo.trainerId == trainerAccount.id
        ) { "Эта фотография недоступна этому тренеру." }
        return api.trainerProgressPhotoContent(token, clientId, photo.id)
    }

    /**
     * Uploads a body-progress photo only to a client who currently grants photo access. The
     * trainer role and the client's permissions are re-read from the server before the upload.
     */
    suspend fun uploadProgressPhoto(
        clientId: String,
        bytes: ByteArray,
        takenAtEpochMillis: Long,
    ) {
        val token = requireToken()
        val trainerAccount = api.account(token)
        check(trainerAccount.role == "TRAINER") {
            "Загружать фотографии может только тренер."
        }
        val connection = api.trainerClients(token)
            .find { it.accountId == clientId && it.permissions.photos }
            ?: error("Клиент не предоставил доступ к фотографиям.")
        // The MIME type is always sent as image/jpeg, whatever the bytes hold, and
        // connection.accountId is the same value as clientId.
        api.uploadProgressPhoto(token, connection.accountId, "image/jpeg", bytes, takenAtEpochMillis)
    }

    suspend fun deleteClientProgressPhoto(photo: ProgressPhotoDto) {
        val token = requireToken()
        val accountId = requireAccountId(token)
        val currentAccount = api.account(token)
        // Both the client role and ownership are required, so a trainer cannot delete through this
        // method even when the clientId would match.
        check(currentAccount.role == "CLIENT" && photo.clientId == accountId) {
            "Удалять можно только собственные фотографии."
        }
        api.deleteClientProgressPhoto(token, photo.id)
    }

    // Unlike the photo methods, no role or permission check is made here; baseRevision is passed
    // through unchanged from the caller.
    suspend fun writeTrainerBodyMeasurement(
        clientId: String,
        entryId: String,
        baseRevision: Int,
        site: String,
        circumferenceCm: Double,
        measuredAtEpochMillis: Long,
    ): BodyMeasurementWriteResponseDto = api.writeTrainerBodyMeasurement(
        token = requireToken(),
        clientId = clientId,
        entryId = entryId,
        request = BodyMeasurementWriteRequestDto(
            baseRevision = baseRevision,
            site = site,
            circumferenceCm = circumferenceCm,
            measuredAtEpochMillis = measuredAtEpochMillis,
        ),
    )

    suspend fun deleteTrainerBodyMeasurement(clientId: String, entryId: String): MessageDto =
        api.deleteTrainerBodyMeasurement(requireToken(), clientId, entryId)

    /**
     * Writes a new weight value for an existing entry of the client, based on the entry's
     * current revision.
     */
    suspend fun updateTrainerClientWeight(
        clientId: String,
        entry: WeightEntryDto,
        weightKg: Double,
        measuredAtEpochMillis: Long,
    ): WeightEntryWriteResponseDto {
        // baseRevision is taken from the entry the caller holds, so the write is based on the
        // revision last read; for an entry at revision 3 the request carries 3. isDeleted is
        // always false, so this path never deletes.
        return api.writeTrainerWeightEntry(
            token = requireToken(),
            clientId = clientId,
            entryId = entry.id,
            request = WeightEntryWriteRequestDto(
                baseRevision = entry.revision,
                weightKg = weightKg,
                measuredAtEpochMillis = measuredAtEpochMillis,
                isDeleted = false,
            ),
        )
    }

    suspend fun clientNutritionDiary(day: LocalDate): List<ClientNutritionDiaryEntryDto> =
        api.clientNutritionDiary(requireToken(), day.toString())

    suspend fun clientWorkoutAssignments(): List<WorkoutAssignmentDto> =
        api.clientWorkoutAssignments(requireToken())

    suspend fun clientTrainers(): List<ConnectedAccountDto> =
        api.clientTrainers(requireToken())

    suspend fun updateTrainerSharingPermissions(
        trainerId: String,
        permissions: SharingPermissionsDto,
    ): MessageDto = api.updateTrainerSharingPermissions(requireToken(), trainerId, permissions)

    suspend fun disconnectClientTrainer(trainerId: String): MessageDto =
        api.disconnectClientTrainer(requireToken(), trainerId)

    // Without a token, only local state is cleared and the server is not called.
    suspend fun logout() {
        val token = sessionStore.readToken() ?: run {
            sessionStore.clear()
            activeAccountId = null
            return
        }
        // Any failure of the server logout is ignored, so the local session is cleared in every
        // case where a token existed.
        runCatching { api.logout(token) }
        sessionStore.clear()
        activeAccountId = null
    }

    suspend fun deleteAccount(currentPassword: String): String {
        val token = requireToken()
        // The account is read before the delete call so the cleanup callback still receives it; if
        // either call throws, no cleanup runs and the session stays stored.
        val account = api.account(token)
        val response = api.deleteAccount(token, currentPassword)
        try {
            // Once the server has deleted the account, a failing callback is only logged and the
            // deletion message is still returned; cancellation is rethrown so the coroutine stops.
            onAccountDeleted(account)
        } catch (cleanupError: CancellationException) {
            throw cleanupError
        } catch (cleanupError: Exception) {
            Log.e(
                "ZenreRoAccountDeletion",
                "Server deleted the account, but local cleanup failed",
                cleanupError,
            )
        } finally {
            // Runs in finally, so the token and account id are cleared even when the cleanup
            // throws or is cancelled.
            sessionStore.clear()
            activeAccountId = null
        }
        return response.message
    }

    // Declares FileNotFoundException for Java callers; any error from the export propagates, and
    // the output stream is neither flushed nor closed here.
    @Throws(FileNotFoundException::class)
    suspend fun exportAccount(output: OutputStream) {
        val token = requireToken()
        // The account id and role come from the server, not from the cached account id.
        val account = api.account(token)
        accountExportRepository.exportAccount(token, account.id, account.role, output)
    }

    // Returns the in-memory id without a network call when one is held; otherwise one account
    // request fills it for later calls.
    private suspend fun requireAccountId(token: String): String {
        activeAccountId?.let { return it }
        val account = api.account(token)
        activeAccountId = account.id
        return account.id
    }

    // A failed cache write never fails the caller: it is logged as a warning, while cancellation
    // is rethrown so that it is not swallowed.
    private suspend fun cacheProfile(accountId: String, profile: ClientProfileEntity) {
        try {
            clientProfileDao.upsert(profile)
        } catch (cacheError: CancellationException) {
            throw cacheError
        } catch (cacheError: Exception) {
            Log.w(LOG_TAG, "Could not update the local profile cache", cacheError)
        }
    }

    // Throws IllegalStateException when no token is stored; it does not clear activeAccountId.
    private fun requireToken(): String =
        sessionStore.readToken() ?: error("Сессия завершена. Войдите в аккаунт снова.")

    private companion object {
        // Used only by cacheProfile; deleteAccount logs under its own tag.
        const val LOG_TAG = "ZenreRoProfileCache"
    }
}
