/*
 * Inserts one FoodProductEntity into food_products. createQuery gives the nine-column INSERT OR
 * ABORT statement, and bind fills each placeholder in column order. The nullable ownerAccountId
 * and servingSizeGrams are written as SQL NULL when absent. A conflicting row makes the statement
 * fail rather than replace the stored product.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class FoodProductInsertAdapter internal constructor() : EntityInsertAdapter<FoodProductEntity>() {
    protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `food_products` (`id`,`ownerAccountId`,`name`,`caloriesPer100g`" +
                    ",`proteinPer100g`,`fatPer100g`,`carbohydratesPer100g`,`servingSizeGrams`,`isFavorite`)" +
                    " VALUES (?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: FoodProductEntity) {
        statement.bindText(1, entity.id)
        // ownerAccountId may be null, and bindNull then leaves the column NULL instead of storing
        // text.
        val _tmpownerAccountId: String? = entity.ownerAccountId
        if (_tmpownerAccountId == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, _tmpownerAccountId)
        }
        statement.bindText(3, entity.name)
        statement.bindDouble(4, entity.caloriesPer100g)
        statement.bindDouble(5, entity.proteinPer100g)
        statement.bindDouble(6, entity.fatPer100g)
        statement.bindDouble(7, entity.carbohydratesPer100g)
        // A missing servingSizeGrams is stored as NULL, not 0.0, so an absent serving size stays
        // distinct from a zero one.
        val _tmpservingSizeGrams: Double? = entity.servingSizeGrams
        if (_tmpservingSizeGrams == null) {
            statement.bindNull(8)
        } else {
            statement.bindDouble(8, _tmpservingSizeGrams)
        }
        // isFavorite is stored as the integer 1 or 0.
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(9, _tmp.toLong())
    }
}
