/*
 * Weight entries with counts of entries pending sync, failing sync or in conflict, plus error
 * text.
 */
package ru.zenrero.app.ui.profile

import ru.zenrero.app.data.local.WeightEntryEntity

data class WeightHistoryUiState(
    val entries: List<WeightEntryEntity> = emptyList(),
    val pendingCount: Int = 0,
    val syncErrorCount: Int = 0,
    val conflictCount: Int = 0,
    val errorMessage: String? = null,
)
