/*
 * Fetches a client's nutrition diary for a date into screen state, optionally flagging loading
 * first, and writes results and errors only if that client and date are still selected.
 */
package ru.zenrero.app.ui.trainer

import java.time.LocalDate
import java.util.concurrent.CancellationException

import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.ConnectedAccountDto

internal suspend fun TrainerClientsViewModel.nutritionDiaryRefresh(
    showLoading: Boolean,
    client: ConnectedAccountDto,
    date: LocalDate,
) {
    if (showLoading) mutableState.value = mutableState.value.copy(isLoadingNutritionDiary = true)
    try {
        val diary = repository.trainerNutritionDiary(client.accountId, date)
        // The selection may have changed during the fetch, and writing anyway would show the wrong
        // client's or day's diary.
        if (mutableState.value.nutritionDiaryClient?.accountId == client.accountId && mutableState.value.nutritionDiaryDate == date) {
            mutableState.value = mutableState.value.copy(nutritionDiaryEntries = diary, isLoadingNutritionDiary = false, nutritionDiaryError = null)
        }
    } catch (error: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a load error.
        throw error
    } catch (error: Exception) {
        if (mutableState.value.nutritionDiaryClient?.accountId == client.accountId && mutableState.value.nutritionDiaryDate == date) {
            // Only ApiException messages reach the user, and any other failure gets the fixed
            // fallback text.
            mutableState.value = mutableState.value.copy(
                isLoadingNutritionDiary = false,
                nutritionDiaryError = (error as? ApiException)?.message ?: "Не удалось загрузить дневник. Проверьте подключение и разрешение клиента.",
            )
        }
    }
}
