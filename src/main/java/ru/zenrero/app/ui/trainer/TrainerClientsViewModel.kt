/*
 * Drives a trainer's client-management screen: it loads connected clients, creates invitations,
 * assigns workout programs, disconnects clients and opens per-client panels for workout history,
 * nutrition diary, weight history and body measurements. All UI state lives in one
 * MutableStateFlow, and every update replaces it with a copy of the current value. Each public
 * action runs its repository call in a viewModelScope coroutine and then writes either data or an
 * error text back. The panel loaders drop late responses when the panel was closed or switched, by
 * comparing the open client's account id and, for weight and measurements, a per-panel request
 * counter. Every catch block rethrows CancellationException first, so coroutine cancellation is
 * never shown as a load failure.
 */
package ru.zenrero.app.ui.trainer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.BodyMeasurementDto
import ru.zenrero.app.data.remote.ConnectedAccountDto
import ru.zenrero.app.data.remote.WeightEntryDto
import ru.zenrero.app.data.workout.WorkoutProgramRepository

/**
 * Takes its repositories and the trainer's account id as constructor arguments; the account id is
 * used only for the trainer's program catalog and for loading programs to assign.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
class TrainerClientsViewModel(
    internal val repository: AuthRepository,
    private val measurementRepository: BodyMeasurementRepository,
    private val workoutProgramRepository: WorkoutProgramRepository,
    private val trainerAccountId: String
) : ViewModel() {
    /**
     * Single source of truth for the screen; flags such as isLoading, isAssigning or
     * savingWeightEntryId double as re-entry guards for the actions below.
     */
    private val _state = MutableStateFlow(TrainerClientsUiState())
    val state: StateFlow<TrainerClientsUiState> = _state.asStateFlow()
    /**
     * Gives code in the same module direct write access to the same flow, bypassing the guards in
     * the public actions.
     */
    internal val mutableState: MutableStateFlow<TrainerClientsUiState> get() = _state

    // Incremented per request and on dismiss so that stale responses are ignored.
    private var weightHistoryRequestId = 0

    /**
     * Works like weightHistoryRequestId for the body-measurement panel: incremented by each
     * refresh and by dismissBodyMeasurements.
     */
    private var bodyMeasurementsRequestId = 0

    /**
     * Starts two independent coroutines: a one-off client load and a program-catalog subscription
     * that stays active for the ViewModel's lifetime.
     */
    init {
        viewModelScope.launch { loadClients() }
        viewModelScope.launch {
            // collectLatest replaces programCatalog wholesale on every emission, keeping only the
            // program id, its latest version number and its title per item.
            workoutProgramRepository.observePrograms(trainerAccountId).collectLatest { programs ->
            _state.value = _state.value.copy(
                programCatalog = programs.map {
                    TrainerProgramCatalogUiItem(it.program.id, it.latestVersionNumber, it.program.title)
                }
            )
        }
        }
    }

    /**
     * Returns early while a load is running, so repeated taps start at most one new loadClients
     * call; loadClients clears the flag when it finishes.
     */
    fun refreshClients() {
        if (_state.value.isLoading) return
        _state.value = _state.value.copy(isLoading = true, clientsError = null)
        viewModelScope.launch { loadClients() }
    }

    /**
     * The guard is read before launch and the flag is set inside the coroutine; because
     * viewModelScope uses Dispatchers.Main.immediate, a call from the main thread sets the flag
     * before returning.
     */
    fun createInvitation() {
        if (_state.value.isCreatingInvitation) return
        viewModelScope.launch {
            // Clears any earlier invitation and both banner texts, so a failure never leaves a
            // stale invitation on screen.
            _state.value = _state.value.copy(
                invitation = null,
                isCreatingInvitation = true,
                clientsError = null,
                clientsMessage = null
            )
            try {
                val invitation = repository.createTrainerInvitation()
                _state.value = _state.value.copy(invitation = invitation, isCreatingInvitation = false)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                _state.value = _state.value.copy(
                    isCreatingInvitation = false,
                    clientsError = (error as? ApiException)?.message
                        ?: "Не удалось создать приглашение. Проверьте подключение и попробуйте ещё раз."
                )
            }
        }
    }

    /**
     * Only clients who granted workout permission can be chosen; the chosen client is held until
     * assignProgram finishes or the user cancels.
     */
    fun requestAssignProgram(client: ConnectedAccountDto) {
        if (!client.permissions.workouts) return
        _state.value = _state.value.copy(pendingAssignment = client)
    }

    /**
     * Ignored while an assignment request runs, so the target cannot be cleared mid-request.
     */
    fun cancelAssignProgram() {
        if (_state.value.isAssigning) return
        _state.value = _state.value.copy(pendingAssignment = null)
    }

    /**
     * The target is read from pendingAssignment before launching, so the request goes to that
     * client even if the pending value changes meanwhile.
     */
    fun assignProgram(programId: String, scheduledDate: LocalDate) {
        val target = _state.value.pendingAssignment ?: return
        if (_state.value.isAssigning) return
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isAssigning = true,
                clientsMessage = null,
                clientsError = null
            )
            try {
                // A null result throws an IllegalStateException through error(); its text reaches
                // the user through the error.message branch in the catch below.
                val program = workoutProgramRepository.loadProgramForEdit(trainerAccountId, programId)
                    ?: error("Программа больше недоступна. Обновите список и попробуйте снова.")
                // The repository turns the loaded program and the ISO date string from
                // LocalDate.toString into the request body.
                val request = workoutProgramRepository.assignmentRequest(
                    program,
                    scheduledDate.toString()
                )
                repository.assignWorkout(target.accountId, request)
                // The confirmation uses the version's title snapshot and an unpadded day.month, so
                // day 5 of month 3 reads as 5.3.
                _state.value = _state.value.copy(
                    isAssigning = false,
                    pendingAssignment = null,
                    clientsMessage =
                        "«${program.version.titleSnapshot}» назначена на " +
                            "${scheduledDate.dayOfMonth}.${scheduledDate.monthValue}."
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                _state.value = _state.value.copy(
                    isAssigning = false,
                    clientsError = (error as? ApiException)?.message
                        ?: error.message
                        ?: "Не удалось назначить программу. Проверьте подключение и попробуйте ещё раз."
                )
            }
        }
    }

    /**
     * Only records the client for confirmation; nothing is sent until confirmDisconnect.
     */
    fun requestDisconnect(client: ConnectedAccountDto) {
        _state.value = _state.value.copy(pendingDisconnect = client)
    }

    /**
     * Resets the panel to an empty, loading list before fetching, so the previous client's
     * sessions never show under the new one.
     */
    fun showWorkoutHistory(client: ConnectedAccountDto) {
        if (!client.permissions.workouts) return
        _state.value = _state.value.copy(
            workoutHistoryClient = client,
            workoutHistory = emptyList(),
            isWorkoutHistoryLoading = true,
            workoutHistoryError = null
        )
        refreshWorkoutHistory(client)
    }

    /**
     * Silent refresh: passes showLoading false, so the current list stays visible while the
     * request runs.
     */
    fun refreshWorkoutHistory() {
        _state.value.workoutHistoryClient?.let { refreshWorkoutHistory(it, false) }
    }

    /**
     * Clearing workoutHistoryClient is what makes in-flight responses for this panel fail the
     * account check and be dropped.
     */
    fun dismissWorkoutHistory() {
        _state.value = _state.value.copy(
            workoutHistoryClient = null,
            workoutHistory = emptyList(),
            isWorkoutHistoryLoading = false,
            workoutHistoryError = null
        )
    }

    /**
     * Shared by the first open and the silent refresh; the only stale-response guard here is the
     * account id check, with no request counter.
     */
    private fun refreshWorkoutHistory(client: ConnectedAccountDto, showLoading: Boolean = true) {
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isWorkoutHistoryLoading = showLoading,
                workoutHistoryError = null
            )
            try {
                val sessions = repository.trainerWorkoutSessions(client.accountId)
                if (_state.value.workoutHistoryClient?.accountId == client.accountId) {
                    _state.value = _state.value.copy(
                        workoutHistory = sessions,
                        isWorkoutHistoryLoading = false,
                        workoutHistoryError = null
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (_state.value.workoutHistoryClient?.accountId == client.accountId) {
                    _state.value = _state.value.copy(
                        isWorkoutHistoryLoading = false,
                        workoutHistoryError = (error as? ApiException)?.message
                            ?: "Не удалось загрузить историю тренировок. Проверьте подключение и доступ клиента."
                    )
                }
            }
        }
    }

    /**
     * Always opens on the current day, with entries cleared before the fetch.
     */
    fun showNutritionDiary(client: ConnectedAccountDto) {
        if (!client.permissions.nutrition) return
        _state.value = _state.value.copy(
            nutritionDiaryClient = client,
            nutritionDiaryDate = LocalDate.now(),
            nutritionDiaryEntries = emptyList(),
            nutritionDiaryError = null
        )
        refreshNutritionDiary(client, LocalDate.now())
    }

    /**
     * Does nothing when no diary is open; clearing entries first prevents the previous day's meals
     * from showing under the new date.
     */
    fun selectNutritionDiaryDate(date: LocalDate) {
        val client = _state.value.nutritionDiaryClient ?: return
        _state.value = _state.value.copy(
            nutritionDiaryDate = date,
            nutritionDiaryEntries = emptyList(),
            nutritionDiaryError = null
        )
        refreshNutritionDiary(client, date)
    }

    /**
     * Reloads the open client and date without a spinner; refreshNutritionDiary skips it when a
     * visible load is already running.
     */
    fun refreshOpenNutritionDiary() {
        val current = _state.value
        current.nutritionDiaryClient?.let { refreshNutritionDiary(it, current.nutritionDiaryDate, false) }
    }

    /**
     * Leaves nutritionDiaryDate as it was; showNutritionDiary sets it again on the next open.
     */
    fun dismissNutritionDiary() {
        _state.value = _state.value.copy(
            nutritionDiaryClient = null,
            nutritionDiaryEntries = emptyList(),
            isLoadingNutritionDiary = false,
            nutritionDiaryError = null
        )
    }

    /**
     * Resets the saving marker and banner texts for the new client; refreshWeightHistory then sets
     * the loading flag synchronously, so both writes happen before this returns.
     */
    fun showWeightHistory(client: ConnectedAccountDto) {
        if (!client.permissions.weight) return
        _state.value = _state.value.copy(
            weightHistoryClient = client,
            weightEntries = emptyList(),
            isWeightHistoryLoading = false,
            savingWeightEntryId = null,
            weightHistoryError = null,
            weightHistoryMessage = null
        )
        refreshWeightHistory(client)
    }

    /**
     * Same reset as the weight panel, also clearing the save and delete markers so a new client
     * never inherits another's busy state.
     */
    fun showBodyMeasurements(client: ConnectedAccountDto) {
        if (!client.permissions.measurements) return
        _state.value = _state.value.copy(
            bodyMeasurementsClient = client,
            bodyMeasurements = emptyList(),
            isBodyMeasurementsLoading = false,
            savingBodyMeasurement = false,
            deletingBodyMeasurementId = null,
            bodyMeasurementsError = null,
            bodyMeasurementsMessage = null
        )
        refreshBodyMeasurements(client)
    }

    /**
     * Reuses the open client; the refresh bumps the request counter, so any earlier load still in
     * flight is discarded.
     */
    fun retryBodyMeasurements() {
        _state.value.bodyMeasurementsClient?.let(::refreshBodyMeasurements)
    }

    fun dismissBodyMeasurements() {
        // Bumping the counter invalidates every outstanding measurement load even if the same
        // client is reopened before it answers.
        bodyMeasurementsRequestId += 1
        _state.value = _state.value.copy(
            bodyMeasurementsClient = null,
            bodyMeasurements = emptyList(),
            isBodyMeasurementsLoading = false,
            savingBodyMeasurement = false,
            deletingBodyMeasurementId = null,
            bodyMeasurementsError = null,
            bodyMeasurementsMessage = null
        )
    }

    /**
     * A null entry means a new measurement and gets a fresh random UUID as its id; a non-null
     * entry is an edit of an existing row.
     */
    fun saveBodyMeasurement(
        entry: BodyMeasurementDto?,
        site: String,
        circumferenceCm: Double,
        measuredAtEpochMillis: Long
    ) {
        val client = _state.value.bodyMeasurementsClient ?: return
        if (!client.permissions.measurements) return
        if (_state.value.savingBodyMeasurement) return
        // An edit is refused when the entry is no longer in the loaded list, for example after a
        // reload removed it.
        if (entry != null && _state.value.bodyMeasurements.none { it.id == entry.id }) return

        viewModelScope.launch {
            _state.value = _state.value.copy(
                savingBodyMeasurement = true,
                bodyMeasurementsError = null,
                bodyMeasurementsMessage = null
            )
            try {
                val result = measurementRepository.saveFromTrainer(
                    clientAccountId = client.accountId,
                    entry = entry,
                    entryId = entry?.id ?: UUID.randomUUID().toString(),
                    site = site,
                    circumferenceCm = circumferenceCm,
                    measuredAtEpochMillis = measuredAtEpochMillis
                )
                // If the panel was closed or switched to another client during the save, the
                // result is dropped and no state is written.
                if (_state.value.bodyMeasurementsClient?.accountId != client.accountId) return@launch
                // After a save the full history is fetched again instead of patching the list
                // locally.
                val entries = measurementRepository.trainerHistory(client.accountId)
                // CONFLICT and SAVED/UNCHANGED both replace the list with the reloaded history;
                // any other outcome keeps the old list and only reports an error.
                _state.value = when (result.outcome) {
                    "CONFLICT" -> _state.value.copy(
                        bodyMeasurements = entries,
                        savingBodyMeasurement = false,
                        bodyMeasurementsError =
                            "Замер уже изменили. История обновлена — проверьте текущее значение."
                    )
                    "SAVED", "UNCHANGED" -> _state.value.copy(
                        bodyMeasurements = entries,
                        savingBodyMeasurement = false,
                        bodyMeasurementsMessage =
                            "Замер сохранён. Клиент увидит обновлённую историю."
                    )
                    else -> _state.value.copy(
                        savingBodyMeasurement = false,
                        bodyMeasurementsError =
                            "Сервер не подтвердил сохранение. Обновите список и попробуйте снова."
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (_state.value.bodyMeasurementsClient?.accountId == client.accountId) {
                    _state.value = _state.value.copy(
                        savingBodyMeasurement = false,
                        bodyMeasurementsError = (error as? ApiException)?.message
                            ?: "Не удалось сохранить замер. Проверьте подключение и разрешение клиента."
                    )
                }
            }
        }
    }

    /**
     * Only one delete at a time; deletingBodyMeasurementId marks which row is busy.
     */
    fun deleteBodyMeasurement(entry: BodyMeasurementDto) {
        val client = _state.value.bodyMeasurementsClient ?: return
        if (!client.permissions.measurements) return
        if (_state.value.deletingBodyMeasurementId != null) return
        if (_state.value.bodyMeasurements.none { it.id == entry.id }) return

        viewModelScope.launch {
            _state.value = _state.value.copy(
                deletingBodyMeasurementId = entry.id,
                bodyMeasurementsError = null,
                bodyMeasurementsMessage = null
            )
            try {
                measurementRepository.deleteFromTrainer(client.accountId, entry.id)
                // Same panel check as in saveBodyMeasurement: a closed or switched panel drops the
                // result.
                if (_state.value.bodyMeasurementsClient?.accountId != client.accountId) return@launch
                val entries = measurementRepository.trainerHistory(client.accountId)
                _state.value = _state.value.copy(
                    bodyMeasurements = entries,
                    deletingBodyMeasurementId = null,
                    bodyMeasurementsMessage = "Замер удалён. Клиент увидит обновлённую историю."
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (_state.value.bodyMeasurementsClient?.accountId == client.accountId) {
                    _state.value = _state.value.copy(
                        deletingBodyMeasurementId = null,
                        bodyMeasurementsError = (error as? ApiException)?.message
                            ?: "Не удалось удалить замер. Проверьте подключение и разрешение клиента."
                    )
                }
            }
        }
    }

    /**
     * Retries the open weight panel; it does nothing when no client is open.
     */
    fun retryWeightHistory() {
        _state.value.weightHistoryClient?.let(::refreshWeightHistory)
    }

    /**
     * Invalidates outstanding weight loads by bumping the counter before clearing the panel.
     */
    fun dismissWeightHistory() {
        weightHistoryRequestId++
        _state.value = _state.value.copy(
            weightHistoryClient = null,
            weightEntries = emptyList(),
            isWeightHistoryLoading = false,
            savingWeightEntryId = null,
            weightHistoryError = null,
            weightHistoryMessage = null
        )
    }

    /**
     * Edits only existing entries: the entry must still be in the loaded list, and one edit runs
     * at a time, marked by savingWeightEntryId.
     */
    fun updateClientWeight(
        entry: WeightEntryDto,
        weightKg: Double,
        measuredAtEpochMillis: Long
    ) {
        val client = _state.value.weightHistoryClient ?: return
        if (!client.permissions.weight) return
        if (_state.value.savingWeightEntryId != null) return
        if (_state.value.weightEntries.none { it.id == entry.id }) return

        viewModelScope.launch {
            _state.value = _state.value.copy(
                savingWeightEntryId = entry.id,
                weightHistoryError = null,
                weightHistoryMessage = null
            )
            try {
                val result = repository.updateTrainerClientWeight(
                    clientId = client.accountId,
                    entry = entry,
                    weightKg = weightKg,
                    measuredAtEpochMillis = measuredAtEpochMillis
                )
                if (_state.value.weightHistoryClient?.accountId != client.accountId) return@launch
                // Reloads the client's weights after the update and hides entries flagged
                // isDeleted, the same filter the panel loader uses.
                val latestEntries = repository.trainerWeightEntries(client.accountId)
                    .filterNot { it.isDeleted }
                // Outcome handling mirrors saveBodyMeasurement: conflicts refresh the list and
                // warn, success refreshes and confirms, and an unknown outcome keeps the old list.
                when (result.outcome) {
                    "CONFLICT" -> _state.value = _state.value.copy(
                        weightEntries = latestEntries,
                        savingWeightEntryId = null,
                        weightHistoryError =
                            "Запись уже изменилась. Список обновлён — проверьте актуальное значение."
                    )
                    "SAVED", "UNCHANGED" -> _state.value = _state.value.copy(
                        weightEntries = latestEntries,
                        savingWeightEntryId = null,
                        weightHistoryMessage =
                            "Измерение обновлено. Клиент увидит автора исправления."
                    )
                    else -> _state.value = _state.value.copy(
                        savingWeightEntryId = null,
                        weightHistoryError =
                            "Сервер не подтвердил изменение веса. Обновите историю и попробуйте ещё раз."
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (_state.value.weightHistoryClient?.accountId == client.accountId) {
                    _state.value = _state.value.copy(
                        savingWeightEntryId = null,
                        weightHistoryError = (error as? ApiException)?.message
                            ?: "Не удалось обновить вес клиента. Проверьте подключение и разрешение."
                    )
                }
            }
        }
    }

    /**
     * The counter is incremented before launching and captured locally; a response is applied only
     * when no newer refresh or dismiss happened since. Example: load 3 is in flight, retry makes
     * it 4, and load 3's answer is dropped because 3 != 4.
     */
    private fun refreshWeightHistory(client: ConnectedAccountDto) {
        if (!client.permissions.weight) return
        val requestId = ++weightHistoryRequestId
        _state.value = _state.value.copy(
            isWeightHistoryLoading = true,
            weightHistoryError = null,
            weightHistoryMessage = null
        )
        viewModelScope.launch {
            try {
                val entries = repository.trainerWeightEntries(client.accountId)
                    .filterNot { it.isDeleted }
                // Both checks are needed: the account check covers a switch to another client, and
                // the counter covers repeated loads for the same client.
                if (_state.value.weightHistoryClient?.accountId == client.accountId &&
                    requestId == weightHistoryRequestId
                ) {
                    _state.value = _state.value.copy(
                        weightEntries = entries,
                        isWeightHistoryLoading = false,
                        weightHistoryError = null
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (_state.value.weightHistoryClient?.accountId == client.accountId &&
                    requestId == weightHistoryRequestId
                ) {
                     _state.value = _state.value.copy(
                        isWeightHistoryLoading = false,
                        weightHistoryError = (error as? ApiException)?.message
                            ?: "Не удалось загрузить историю веса. Проверьте подключение и разрешение клиента."
                    )
                }
            }
        }
    }

    /**
     * Same request-counter scheme as refreshWeightHistory, applied to the measurement panel.
     */
    private fun refreshBodyMeasurements(client: ConnectedAccountDto) {
        if (!client.permissions.measurements) return
        val requestId = ++bodyMeasurementsRequestId
        _state.value = _state.value.copy(
            isBodyMeasurementsLoading = true,
            bodyMeasurementsError = null
        )
        viewModelScope.launch {
            try {
                val entries = measurementRepository.trainerHistory(client.accountId)
                if (_state.value.bodyMeasurementsClient?.accountId == client.accountId &&
                    requestId == bodyMeasurementsRequestId
                ) {
                    _state.value = _state.value.copy(
                        bodyMeasurements = entries,
                        isBodyMeasurementsLoading = false,
                        bodyMeasurementsError = null
                    )
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                if (_state.value.bodyMeasurementsClient?.accountId == client.accountId &&
                    requestId == bodyMeasurementsRequestId
                ) {
                    _state.value = _state.value.copy(
                        isBodyMeasurementsLoading = false,
                        bodyMeasurementsError = (error as? ApiException)?.message
                            ?: "Не удалось загрузить замеры. Проверьте подключение и разрешение клиента."
                    )
                }
            }
        }
    }

    /**
     * Visible loads always start; a silent refresh is skipped while a visible load runs, so it
     * cannot clear that load's spinner early.
     */
    private fun refreshNutritionDiary(
        client: ConnectedAccountDto,
        date: LocalDate,
        showLoading: Boolean = true
    ) {
        if (!showLoading && _state.value.isLoadingNutritionDiary) return
        viewModelScope.launch { loadNutritionDiary(client, date, showLoading) }
    }

    private suspend fun loadNutritionDiary(
        client: ConnectedAccountDto,
        date: LocalDate,
        showLoading: Boolean
    ) {
        // With showLoading false this writes false, so a silent refresh keeps the spinner hidden.
        _state.value = _state.value.copy(
            isLoadingNutritionDiary = showLoading,
            nutritionDiaryError = null
        )
        try {
            val entries = repository.trainerNutritionDiary(
                client.accountId,
                date
            )
            // Instead of a counter, the open client and the selected date must still match; a
            // response for a date the user has already left is dropped.
            if (_state.value.nutritionDiaryClient?.accountId == client.accountId &&
                _state.value.nutritionDiaryDate == date
            ) {
                _state.value = _state.value.copy(
                    nutritionDiaryEntries = entries,
                    isLoadingNutritionDiary = false,
                    nutritionDiaryError = null
                )
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
             if (_state.value.nutritionDiaryClient?.accountId == client.accountId &&
                _state.value.nutritionDiaryDate == date
            ) {
                _state.value = _state.value.copy(
                    isLoadingNutritionDiary = false,
                    nutritionDiaryError = (error as? ApiException)?.message
                        ?: "Не удалось загрузить дневник питания. Проверьте подключение и доступ клиента."
                )
            }
        }
    }

    /**
     * Closing the confirmation is ignored while the disconnect request runs.
     */
    fun cancelDisconnect() {
        if (!_state.value.isDisconnecting) {
            _state.value = _state.value.copy(pendingDisconnect = null)
        }
    }

    /**
     * pendingDisconnect is read before launching, so the request targets the client that was
     * confirmed.
     */
    fun confirmDisconnect() {
        val client = _state.value.pendingDisconnect ?: return
        if (_state.value.isDisconnecting) return
        viewModelScope.launch {
            _state.value = _state.value.copy(
                isDisconnecting = true,
                clientsError = null
            )
            try {
                repository.disconnectTrainerClient(client.accountId)
                // On success the client is removed from the local list rather than reloading
                // clients from the server.
                _state.value = _state.value.copy(
                    clients = _state.value.clients.filterNot { it.accountId == client.accountId },
                    isDisconnecting = false,
                    pendingDisconnect = null,
                    clientsMessage =
                        "Клиент отключён. Его история и назначенные программы сохранены."
                )
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                _state.value = _state.value.copy(
                    isDisconnecting = false,
                    clientsError = (error as? ApiException)?.message
                        ?: "Не удалось отключить клиента. Проверьте подключение и попробуйте ещё раз."
                )
            }
        }
    }

    /**
     * Clears only the client-list banners; the panel errors and messages have their own fields and
     * dismiss actions.
     */
    fun dismissMessages() {
        _state.value = _state.value.copy(clientsMessage = null, clientsError = null)
    }

    /**
     * Replaces the whole client list and always clears isLoading, whether the call succeeds or
     * fails; used by init and refreshClients.
     */
    private suspend fun loadClients() {
        try {
            val clients = repository.trainerClients()
            _state.value = _state.value.copy(
                clients = clients,
                isLoading = false,
                clientsError = null
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            _state.value = _state.value.copy(
                isLoading = false,
                clientsError = (error as? ApiException)?.message
                    ?: "Не удалось загрузить клиентов. Проверьте подключение и повторите попытку."
            )
        }
    }
}
