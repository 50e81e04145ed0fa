/*
 * Holds, in one immutable value, everything a trainer's client screen shows: the connected
 * clients, workout programs and catalog, the current invitation, and separate detail sections for
 * a client's workout history, nutrition diary, weight entries and body measurements. Each section
 * pairs a nullable client field with its own data list, loading flag and error text, and some add
 * message text or in-progress markers.
 */
package ru.zenrero.app.ui.trainer

import java.time.LocalDate
import ru.zenrero.app.data.local.WorkoutProgramListItem
import ru.zenrero.app.data.remote.BodyMeasurementDto
import ru.zenrero.app.data.remote.ConnectedAccountDto
import ru.zenrero.app.data.remote.SyncedWorkoutSessionDto
import ru.zenrero.app.data.remote.TrainerInvitationDto
import ru.zenrero.app.data.remote.TrainerNutritionDiaryEntryDto
import ru.zenrero.app.data.remote.WeightEntryDto

/**
 * isLoading defaults to true, so a freshly built state reads as loading. nutritionDiaryDate calls
 * LocalDate.now() with the system zone on each construction that omits it. savingWeightEntryId and
 * deletingBodyMeasurementId hold a single id, so each tracks at most one entry at a time.
 */
data class TrainerClientsUiState(
    val clients: List<ConnectedAccountDto> = emptyList(),
    val programs: List<WorkoutProgramListItem> = emptyList(),
    val programCatalog: List<TrainerProgramCatalogUiItem> = emptyList(),
    val invitation: TrainerInvitationDto? = null,
    val pendingAssignment: ConnectedAccountDto? = null,
    val pendingDisconnect: ConnectedAccountDto? = null,
    val workoutHistoryClient: ConnectedAccountDto? = null,
    val workoutHistory: List<SyncedWorkoutSessionDto> = emptyList(),
    val isWorkoutHistoryLoading: Boolean = false,
    val workoutHistoryError: String? = null,
    val nutritionDiaryClient: ConnectedAccountDto? = null,
    val nutritionDiaryDate: LocalDate = LocalDate.now(),
    val nutritionDiaryEntries: List<TrainerNutritionDiaryEntryDto> = emptyList(),
    val isLoadingNutritionDiary: Boolean = false,
    val nutritionDiaryError: String? = null,
    val weightHistoryClient: ConnectedAccountDto? = null,
    val weightEntries: List<WeightEntryDto> = emptyList(),
    val isWeightHistoryLoading: Boolean = false,
    val savingWeightEntryId: String? = null,
    val weightHistoryError: String? = null,
    val weightHistoryMessage: String? = null,
    val bodyMeasurementsClient: ConnectedAccountDto? = null,
    val bodyMeasurements: List<BodyMeasurementDto> = emptyList(),
    val isBodyMeasurementsLoading: Boolean = false,
    val savingBodyMeasurement: Boolean = false,
    val deletingBodyMeasurementId: String? = null,
    val bodyMeasurementsError: String? = null,
    val bodyMeasurementsMessage: String? = null,
    val isLoading: Boolean = true,
    val isCreatingInvitation: Boolean = false,
    val isDisconnecting: Boolean = false,
    val isAssigning: Boolean = false,
    val clientsError: String? = null,
    val clientsMessage: String? = null,
)
