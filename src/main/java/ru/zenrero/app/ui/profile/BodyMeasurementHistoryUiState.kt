/*
 * Immutable state for the body-measurement history screen: entries, loading flag and error text.
 */
package ru.zenrero.app.ui.profile

import ru.zenrero.app.data.local.BodyMeasurementEntity

data class BodyMeasurementHistoryUiState(
    val entries: List<BodyMeasurementEntity> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
