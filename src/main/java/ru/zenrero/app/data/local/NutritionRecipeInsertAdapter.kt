/*
 * Inserts one NutritionRecipeEntity into nutrition_recipes. createQuery lists eleven columns, and
 * bind fills placeholders 1 to 11 in that order. servingSizeGrams is the only field that can be
 * bound as NULL. With OR ABORT, a conflicting row stops the statement rather than overwriting the
 * stored recipe.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class NutritionRecipeInsertAdapter internal constructor() :
        EntityInsertAdapter<NutritionRecipeEntity>() {
    protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `nutrition_recipes` (`id`,`ownerAccountId`,`name`" +
                    ",`yieldGrams`,`servingSizeGrams`,`calories`,`proteinGrams`,`fatGrams`" +
                    ",`carbohydratesGrams`,`createdAtEpochMillis`,`updatedAtEpochMillis`)" +
                    " VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: NutritionRecipeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerAccountId)
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.yieldGrams)
        // A null servingSizeGrams is bound as NULL at index 5, so indexes 6 to 11 stay in place
        // for the remaining fields.
        val _tmpservingSizeGrams: Double? = entity.servingSizeGrams
        if (_tmpservingSizeGrams == null) {
            statement.bindNull(5)
        } else {
            statement.bindDouble(5, _tmpservingSizeGrams)
        }
        statement.bindDouble(6, entity.calories)
        statement.bindDouble(7, entity.proteinGrams)
        statement.bindDouble(8, entity.fatGrams)
        statement.bindDouble(9, entity.carbohydratesGrams)
        // Creation and update times are epoch milliseconds, bound directly as longs.
        statement.bindLong(10, entity.createdAtEpochMillis)
        statement.bindLong(11, entity.updatedAtEpochMillis)
    }
}
