/*
 * Inserts one NutritionRecipeIngredientEntity into nutrition_recipe_ingredients, binding its ten
 * fields in the column order named by createQuery. No field has a null branch, so each is bound
 * directly. With OR ABORT, a row that conflicts with a stored one fails instead of replacing it.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class NutritionRecipeIngredientInsertAdapter internal constructor() :
        EntityInsertAdapter<NutritionRecipeIngredientEntity>() {
    protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `nutrition_recipe_ingredients` (`id`,`recipeId`,`sortOrder`" +
                    ",`foodId`,`foodNameSnapshot`,`quantityGrams`,`calories`,`proteinGrams`" +
                    ",`fatGrams`,`carbohydratesGrams`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: NutritionRecipeIngredientEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.recipeId)
        // sortOrder is widened from Int to Long for binding and stored as an integer column
        // alongside recipeId.
        statement.bindLong(3, entity.sortOrder.toLong())
        statement.bindText(4, entity.foodId)
        statement.bindText(5, entity.foodNameSnapshot)
        // Quantity and nutrient values are bound as doubles, keeping their fractional parts.
        statement.bindDouble(6, entity.quantityGrams)
        statement.bindDouble(7, entity.calories)
        statement.bindDouble(8, entity.proteinGrams)
        statement.bindDouble(9, entity.fatGrams)
        statement.bindDouble(10, entity.carbohydratesGrams)
    }
}
