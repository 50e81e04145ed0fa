/*
 * Room row for one logged food portion in an account's diary, holding its own copy of the food
 * name and nutrient totals plus sync revision and error columns.
 */
package ru.zenrero.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both composite indices lead with clientAccountId, so they suit per-account queries by day or by
 * food sorted on log time.
 */
@Entity(
    tableName = "food_diary_entries",
    indices = [
        Index(value = ["clientAccountId", "dayKey", "loggedAtEpochMillis"]),
        Index(value = ["clientAccountId", "foodId", "loggedAtEpochMillis"]),
        Index("foodId"),
    ],
)
/**
 * A new row starts with localRevision 1 against syncedLocalRevision 0.
 */
data class FoodDiaryEntryEntity(
    @PrimaryKey val id: String,
    val clientAccountId: String,
    val foodId: String,
    val foodNameSnapshot: String,
    val mealType: String,
    val dayKey: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val loggedAtEpochMillis: Long,
    @ColumnInfo(defaultValue = "0") val serverRevision: Int = 0,
    @ColumnInfo(defaultValue = "1") val localRevision: Long = 1L,
    @ColumnInfo(defaultValue = "0") val syncedLocalRevision: Long = 0L,
    @ColumnInfo(defaultValue = "0") val isDeleted: Boolean = false,
    val syncErrorMessage: String? = null
)
