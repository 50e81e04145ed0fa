package ru.zenrero.app.data.remote

import kotlinx.serialization.Serializable

/**
 * One set of a synced workout exercise, mirroring WorkoutSetEntity; fields defaulting to null may
 * be absent from the JSON.
 */
@Serializable
data class WorkoutSetDto(
    val id: String,
    val setNumber: Int,
    val weightKg: Double? = null,
    val repetitions: Int? = null,
    val durationSeconds: Int? = null,
    val distanceMeters: Double? = null,
    val isWarmup: Boolean,
    val effortRating: Int? = null,
    val note: String? = null,
    val completedAtEpochMillis: Long? = null,
)
