package ru.zenrero.app.data.local

/**
 * A new entry defaults to localRevision 1 and syncedLocalRevision 0, so the two start unequal.
 * foodNameSnapshot is stored apart from foodId.
 */
data class FoodDiaryEntryEntity(
    val id: String,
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
    val serverRevision: Int = 0,
    val localRevision: Long = 1L,
    val syncedLocalRevision: Long = 0L,
    val isDeleted: Boolean = false,
    val syncErrorMessage: String? = null
)
