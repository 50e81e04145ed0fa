package ru.zenrero.app.ui.nutrition

import java.time.LocalDate

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class NutritionPreviousDayEntries(private val viewModel: NutritionViewModel) {
    // Emits the number of diary entries recorded on the day before the given date.
    suspend operator fun invoke(collector: FlowCollector<Int>, date: LocalDate) {
        // emitAll keeps forwarding until the repository flow ends. minusDays(1) also crosses month
        // and year boundaries.
        collector.emitAll(
            viewModel.repository.observeDayEntries(viewModel.accountId, date.minusDays(1))
                .let(::NutritionDayCountFlow)
        )
    }
}
