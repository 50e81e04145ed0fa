/*
 * Room row for a food product holding nutrient values per 100 grams and an optional serving size;
 * ownerAccountId may be null.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "food_products", indices = [Index("ownerAccountId"), Index("name")])
data class FoodProductEntity(
    @PrimaryKey val id: String,
    val ownerAccountId: String?,
    val name: String,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbohydratesPer100g: Double,
    val servingSizeGrams: Double?,
    val isFavorite: Boolean = false
)
