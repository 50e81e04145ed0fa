/*
 * Room table of per-account favorite foods; the composite primary key stores each account and food
 * pair only once.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "food_favorites", primaryKeys = ["accountId", "foodId"], indices = [Index("foodId")])
data class FoodFavoriteEntity(
    val accountId: String,
    val foodId: String
)
