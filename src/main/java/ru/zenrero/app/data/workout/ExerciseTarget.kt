/*
 * Describes one planned exercise and checks it against fixed bounds; a target is valid only with a
 * nonblank id and name, sets within 1..20, and at least one of reps, duration or distance set.
 */
package ru.zenrero.app.data.workout

data class ExerciseTarget(
    val catalogExerciseId: String,
    val exerciseName: String,
    val sets: Int,
    val repsMin: Int?,
    val repsMax: Int?,
    val durationSeconds: Int?,
    val distanceMeters: Int?,
    val restSeconds: Int?,
    val warmupSetCount: Int,
    val supersetGroupId: String? = null,
    val targetWeightKg: Double? = null
) {
    fun isValid(): Boolean {
        // Reps count only as a pair: 8..12 passes and 12..8 fails, while a single null side fails
        // both checks.
        val repsValid = repsMin != null && repsMax != null && repsMin in 1..100 && repsMax in repsMin..100
        val repsBothNull = repsMin == null && repsMax == null
        // When reps, duration and distance are all null, the final clause fails.
        return catalogExerciseId.isNotBlank() &&
            exerciseName.isNotBlank() &&
            (supersetGroupId == null || supersetGroupId.isNotBlank() && supersetGroupId.length <= 80) &&
            sets in 1..20 &&
            warmupSetCount in 0..10 &&
            (targetWeightKg == null || targetWeightKg.isFinite() && targetWeightKg in 0.01..1_000.0) &&
            (repsValid || repsBothNull) &&
            (durationSeconds == null || durationSeconds in 1..86_400) &&
            (distanceMeters == null || distanceMeters in 1..100_000) &&
            (restSeconds == null || restSeconds in 0..900) &&
            (repsValid || durationSeconds != null || distanceMeters != null)
    }
}
