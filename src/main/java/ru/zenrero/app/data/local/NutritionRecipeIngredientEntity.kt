/*
 * Room table row for one ingredient line of a recipe, linked to its parent recipe and storing the
 * food name and macro values on the row.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a recipe also deletes its ingredient rows through the cascade, and the unique index
 * stops two ingredients of one recipe from sharing a sortOrder.
 */
@Entity(
    tableName = "nutrition_recipe_ingredients",
    foreignKeys = [
        ForeignKey(
            entity = NutritionRecipeEntity::class,
            parentColumns = ["id"],
            childColumns = ["recipeId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index(value = ["recipeId", "sortOrder"], unique = true)],
)
data class NutritionRecipeIngredientEntity(
    @PrimaryKey val id: String,
    val recipeId: String,
    val sortOrder: Int,
    val foodId: String,
    val foodNameSnapshot: String,
    val quantityGrams: Double,
    val calories: Double,
    val proteinGrams: Double,
    val fatGrams: Double,
    val carbohydratesGrams: Double,
)
