/*
 * Copies a client's height, weight, age and goal between the Room table client_profiles and two
 * remote shapes, adding the account id and an update time on the stored side.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.zenrero.app.data.remote.ClientProfileDto
import ru.zenrero.app.data.remote.ProfileRequestDto

/**
 * accountId is the primary key, so each account has at most one stored row.
 */
@Entity(tableName = "client_profiles")
data class ClientProfileEntity(
    @PrimaryKey val accountId: String,
    val heightCm: Int,
    val weightKg: Int,
    val age: Int,
    val goal: String,
    val updatedAtEpochMillis: Long,
) {
    /**
     * Leaves out accountId and the timestamp, and passes the four values by position, so their
     * order must match the ClientProfileDto constructor.
     */
    fun toDto(): ClientProfileDto = ClientProfileDto(heightCm, weightKg, age, goal)

    companion object {
        // The timestamp comes from the caller, since nothing here reads a clock.
        fun from(accountId: String, profile: ClientProfileDto, updatedAtEpochMillis: Long): ClientProfileEntity {
            return ClientProfileEntity(
                accountId = accountId,
                heightCm = profile.heightCm,
                weightKg = profile.weightKg,
                age = profile.age,
                goal = profile.goal,
                updatedAtEpochMillis = updatedAtEpochMillis,
            )
        }

        // Same field-for-field copy as the overload above, taking a ProfileRequestDto instead.
        fun from(accountId: String, request: ProfileRequestDto, updatedAtEpochMillis: Long): ClientProfileEntity {
            return ClientProfileEntity(
                accountId = accountId,
                heightCm = request.heightCm,
                weightKg = request.weightKg,
                age = request.age,
                goal = request.goal,
                updatedAtEpochMillis = updatedAtEpochMillis,
            )
        }
    }
}
