package ru.zenrero.app.ui.trainer

import ru.zenrero.app.data.local.WorkoutProgramListItem

internal class ClientProgramsCollector(
    private val model: TrainerClientsViewModel,
) {
    // Stores each emitted program list in the screen state.
    suspend operator fun invoke(list: List<WorkoutProgramListItem>) {
        model.mutableState.value = model.mutableState.value.copy(programs = list)
    }
}
