// Stand-in for the ZenreRo backend (part 2 of 2): the JSON bodies the backend exchanges with the app,
// key for key as the app's DTOs in ru.zenrero.app.data.remote declare them, and the reading of the
// multipart uploads the app sends. The server itself is in StubBackend.kt.
package ru.zenrero.stub

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class ErrorJson(val code: String, val message: String)

@Serializable
internal data class MessageJson(val message: String)

/** What GET /api/v1/app-update offers; set it with [StubBackend.offeredUpdate]. */
@Serializable
data class AppUpdateJson(
    val versionCode: Int,
    val versionName: String,
    val releaseNotes: String,
    val downloadUrl: String,
)

@Serializable
internal data class RegisterJson(
    val name: String,
    val email: String,
    val password: String,
    val role: String,
    val consentVersion: String,
)

@Serializable
internal data class LoginJson(val email: String, val password: String)

@Serializable
internal data class EmailJson(val email: String)

@Serializable
internal data class PasswordChangeJson(val currentPassword: String, val newPassword: String)

@Serializable
internal data class CurrentPasswordJson(val currentPassword: String)

@Serializable
internal data class AccountJson(
    val id: String,
    val email: String,
    val name: String,
    val role: String,
    val hasProfile: Boolean,
)

@Serializable
internal data class SessionJson(val accessToken: String, val expiresAtEpochSeconds: Long, val account: AccountJson)

@Serializable
internal data class AvatarJson(val mimeType: String, val byteSize: Int, val updatedAtEpochMillis: Long)

@Serializable
internal data class ProfileJson(val heightCm: Int, val weightKg: Int, val age: Int, val goal: String)

@Serializable
internal data class ConnectJson(val code: String)

@Serializable
internal data class ConnectResultJson(val trainerName: String, val message: String)

@Serializable
internal data class InvitationJson(val code: String, val expiresAtEpochSeconds: Long)

@Serializable
internal data class PermissionsJson(
    val workouts: Boolean,
    val nutrition: Boolean,
    val weight: Boolean,
    val measurements: Boolean,
    val photos: Boolean,
)

@Serializable
internal data class ConnectedAccountJson(val accountId: String, val displayName: String, val permissions: PermissionsJson)

@Serializable
internal data class ExerciseJson(
    val sortOrder: Int,
    val catalogExerciseId: String? = null,
    val name: String,
    val targetSets: Int,
    val repsMin: Int? = null,
    val repsMax: Int? = null,
    val durationSeconds: Int? = null,
    val distanceMeters: Int? = null,
    val targetWeightKg: Double? = null,
    val restSeconds: Int? = null,
    val warmupSetCount: Int = 0,
    val supersetGroupId: String? = null,
)

@Serializable
internal data class AssignWorkoutJson(
    val programId: String,
    val programTitle: String,
    val versionId: String,
    val versionNumber: Int,
    val versionTitle: String,
    val scheduledDate: String,
    val exercises: List<ExerciseJson>,
)

@Serializable
internal data class AssignmentJson(
    val id: String,
    val trainerId: String,
    val trainerName: String,
    val clientId: String,
    val scheduledDate: String,
    val status: String,
    val createdAtEpochMillis: Long,
    val programId: String,
    val programTitle: String,
    val versionId: String,
    val versionNumber: Int,
    val versionTitle: String,
    val exercises: List<ExerciseJson>,
)

/**
 * The session record is kept as the JSON object the app sent (WorkoutSessionRecordDto with its
 * exercises and sets) and sent back as it is; [SessionRecordHead] reads the keys the server checks.
 */
@Serializable
internal data class WorkoutSyncJson(val baseRevision: Int, val session: JsonObject)

@Serializable
internal data class SessionRecordHead(
    val id: String,
    val assignmentId: String,
    val startedAtEpochMillis: Long,
    val status: String,
    val effortRating: Int? = null,
    val exercises: List<JsonObject>,
)

@Serializable
internal data class SyncedSessionJson(
    val revision: Int,
    val updatedAtEpochMillis: Long,
    val modifiedByAccountId: String?,
    val session: JsonObject,
)

@Serializable
internal data class WorkoutSyncResultJson(val outcome: String, val current: SyncedSessionJson?)

@Serializable
internal data class DiaryUploadJson(
    val id: String,
    val localRevision: Long,
    val foodId: String,
    val foodName: String,
    val mealType: String,
    val dayKey: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val loggedAtEpochMillis: Long,
    val isDeleted: Boolean,
)

@Serializable
internal data class DiarySyncJson(val entries: List<DiaryUploadJson>)

@Serializable
internal data class DiaryAckJson(val id: String, val localRevision: Long, val serverRevision: Int, val isDeleted: Boolean)

@Serializable
internal data class DiarySyncResultJson(val entries: List<DiaryAckJson>)

@Serializable
internal data class ClientDiaryEntryJson(
    val id: String,
    val localRevision: Long,
    val serverRevision: Int,
    val foodId: String,
    val foodName: String,
    val mealType: String,
    val dayKey: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val loggedAtEpochMillis: Long,
    val isDeleted: Boolean,
)

@Serializable
internal data class TrainerDiaryEntryJson(
    val id: String,
    val foodId: String,
    val foodName: String,
    val mealType: String,
    val dayKey: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val loggedAtEpochMillis: Long,
)

@Serializable
internal data class GoalsJson(
    val caloriesKcal: Int,
    val proteinGrams: Int,
    val fatGrams: Int,
    val carbohydratesGrams: Int,
    val activityLevel: String,
    val revision: Int,
    val updatedAtEpochMillis: Long,
)

@Serializable
internal data class GoalsReadJson(val settings: GoalsJson?)

@Serializable
internal data class GoalsWriteJson(
    val baseRevision: Int,
    val caloriesKcal: Int,
    val proteinGrams: Int,
    val fatGrams: Int,
    val carbohydratesGrams: Int,
    val activityLevel: String,
)

@Serializable
internal data class GoalsWriteResultJson(val outcome: String, val settings: GoalsJson?)

@Serializable
internal data class WeightJson(
    val id: String,
    val clientId: String,
    val weightKg: Double,
    val measuredAtEpochMillis: Long,
    val revision: Int,
    val modifiedByAccountId: String,
    val isDeleted: Boolean,
    val updatedAtEpochMillis: Long,
)

@Serializable
internal data class WeightWriteJson(
    val baseRevision: Int,
    val weightKg: Double,
    val measuredAtEpochMillis: Long,
    val isDeleted: Boolean,
)

@Serializable
internal data class WeightWriteResultJson(val outcome: String, val entry: WeightJson?)

@Serializable
internal data class MeasurementJson(
    val id: String,
    val clientId: String,
    val site: String,
    val circumferenceCm: Double,
    val measuredAtEpochMillis: Long,
    val revision: Int,
    val modifiedByAccountId: String,
    val updatedAtEpochMillis: Long,
)

@Serializable
internal data class MeasurementWriteJson(
    val baseRevision: Int,
    val site: String,
    val circumferenceCm: Double,
    val measuredAtEpochMillis: Long,
)

@Serializable
internal data class MeasurementWriteResultJson(val outcome: String, val entry: MeasurementJson?)

@Serializable
internal data class PhotoJson(
    val id: String,
    val clientId: String,
    val trainerId: String,
    val mimeType: String,
    val byteSize: Int,
    val caption: String? = null,
    val takenAtEpochMillis: Long,
    val createdAtEpochMillis: Long,
)

/** One part of a multipart/form-data body: its headers (names lower-cased) and its bytes. */
internal class FormPart(val headers: List<Pair<String, String>>, val bytes: ByteArray) {
    fun header(name: String): List<String> = headers.filter { it.first == name }.map { it.second }

    /**
     * The field name from any Content-Disposition line. The app's upload sends two such lines for
     * its part ("form-data; name=image" and its own "filename=..."), so each one is read.
     */
    val name: String?
        get() = header("content-disposition").firstNotNullOfOrNull { value ->
            Regex("""(?:^|;)\s*name\s*=\s*(?:"([^"]*)"|([^;\s]+))""").find(value)?.let { it.groupValues[1].ifEmpty { it.groupValues[2] } }
        }

    val contentType: String? get() = header("content-type").firstOrNull()?.substringBefore(';')?.trim()?.lowercase()
}

/** Splits a multipart/form-data body at its boundary (RFC 7578), keeping each part's bytes as sent. */
internal fun parseMultipart(contentType: String, body: ByteArray): List<FormPart> {
    val boundary = Regex("""boundary\s*=\s*(?:"([^"]+)"|([^;\s]+))""").find(contentType)
        ?.let { it.groupValues[1].ifEmpty { it.groupValues[2] } } ?: return emptyList()
    val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
    val parts = mutableListOf<FormPart>()
    var start = indexOf(body, delimiter, 0)
    while (start >= 0) {
        var cursor = start + delimiter.size
        // "--" after the delimiter closes the body.
        if (cursor + 1 < body.size && body[cursor] == '-'.code.toByte() && body[cursor + 1] == '-'.code.toByte()) break
        cursor = skipLineEnd(body, cursor)
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), cursor)
        if (headerEnd < 0) break
        val headers = String(body, cursor, headerEnd - cursor, Charsets.UTF_8).split("\r\n")
            .filter { ':' in it }
            .map { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val contentStart = headerEnd + 4
        val next = indexOf(body, "\r\n".toByteArray() + delimiter, contentStart)
        if (next < 0) break
        parts += FormPart(headers, body.copyOfRange(contentStart, next))
        start = next + 2
    }
    return parts
}

private fun skipLineEnd(body: ByteArray, from: Int): Int {
    var i = from
    while (i < body.size && body[i] != '\n'.code.toByte()) i++
    return i + 1
}

private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..haystack.size - needle.size) {
        for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
