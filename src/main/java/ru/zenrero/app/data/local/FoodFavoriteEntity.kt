package ru.zenrero.app.data.local

/**
 * Holds only an account and food id pair. Data-class equality compares both fields.
 */
data class FoodFavoriteEntity(
    val accountId: String,
    val foodId: String
)
