/*
 * Room table row for a recipe owned by one account, holding its yield, optional serving size,
 * macro values and epoch-millisecond timestamps.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The ownerAccountId index lets per-account recipe queries avoid scanning the whole table.
 */
@Entity(tableName = "nutrition_recipes", indices = [Index("ownerAccountId")])
data class NutritionRecipeEntity(
    @PrimaryKey val id: String,
    val ownerAccountId: String,
    val name: String,
    val yieldGrams: Double,
    val servingSizeGrams: Double?,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
)
