/*
 * Describes one workout set as a kotlinx-serializable export record, where weight, repetitions,
 * duration, distance, effort rating, note and completion time may be null.
 */
package ru.zenrero.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalWorkoutSetExport(
    val id: String,
    val number: Int,
    val weightKg: Double?,
    val repetitions: Int?,
    val durationSeconds: Int?,
    val distanceMeters: Double?,
    val warmup: Boolean,
    val effortRating: Int?,
    val note: String?,
    val completedAtEpochMillis: Long?
)
