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
 * Immutable screen state, so each change produces a new instance via copy(). isLoading starts
 * true, so a freshly built state counts as loading before any data arrives. The nutritionDiaryDate
 * default is read from the system clock only when the state is built without that argument; copy()
 * carries the existing date forward, so it never moves to a new day on its own.
 */
data class TrainerClientsUiState(
    val clients: List<ConnectedAccountDto> = emptyList(),
    val programs: List<WorkoutProgramListItem> = emptyList(),
    val invitation: TrainerInvitationDto? = null,
    val pendingAssignment: ConnectedAccountDto? = null,
    val pendingDisconnect: ConnectedAccountDto? = null,
    val workoutHistoryClient: ConnectedAccountDto? = null,
    val workoutSessions: List<SyncedWorkoutSessionDto> = emptyList(),
    val isLoadingWorkoutHistory: Boolean = false,
    val workoutHistoryErrorMessage: String? = null,
    val nutritionDiaryClient: ConnectedAccountDto? = null,
    val nutritionDiaryDate: LocalDate = LocalDate.now(),
    val nutritionDiaryEntries: List<TrainerNutritionDiaryEntryDto> = emptyList(),
    val isLoadingNutritionDiary: Boolean = false,
    val nutritionDiaryErrorMessage: String? = null,
    val weightHistoryClient: ConnectedAccountDto? = null,
    val weightEntries: List<WeightEntryDto> = emptyList(),
    val isLoadingWeightHistory: Boolean = false,
    val savingWeightEntryId: String? = null,
    val weightHistoryErrorMessage: String? = null,
    val weightHistoryInfoMessage: String? = null,
    val bodyMeasurementsClient: ConnectedAccountDto? = null,
    val bodyMeasurements: List<BodyMeasurementDto> = emptyList(),
    val isLoadingBodyMeasurements: Boolean = false,
    val savingBodyMeasurement: Boolean = false,
    val deletingBodyMeasurementId: String? = null,
    val bodyMeasurementsErrorMessage: String? = null,
    val bodyMeasurementsInfoMessage: String? = null,
    val isLoading: Boolean = true,
    val isCreatingInvitation: Boolean = false,
    val isDisconnecting: Boolean = false,
    val isAssigning: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
)
