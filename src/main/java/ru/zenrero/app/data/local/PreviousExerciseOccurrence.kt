/*
 * Pairs a session exercise id with a start time in epoch milliseconds.
 */
package ru.zenrero.app.data.local

data class PreviousExerciseOccurrence(
    val sessionExerciseId: String,
    val startedAtEpochMillis: Long,
)
