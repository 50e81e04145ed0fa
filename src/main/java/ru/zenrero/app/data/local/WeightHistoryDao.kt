package ru.zenrero.app.data.local

// Marks the entry as fully synced at its server revision and drops any error or conflict data.
private fun WeightEntryEntity.asSyncedEntry(): WeightEntryEntity = copy(
    localRevision = serverRevision.toLong(),
    syncedLocalRevision = serverRevision.toLong(),
    syncErrorMessage = null,
    conflictServerRevision = null,
    conflictServerWeightKg = null,
    conflictServerMeasuredAtEpochMillis = null,
    conflictServerModifiedByAccountId = null,
    conflictServerIsDeleted = null,
)
