/*
 * Writes one FoodFavoriteEntity as an (accountId, foodId) row of food_favorites. With OR REPLACE,
 * saving a pair that conflicts with a stored row overwrites that row instead of failing.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class FoodFavoriteInsertAdapter internal constructor() : EntityInsertAdapter<FoodFavoriteEntity>() {
    protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `food_favorites` (`accountId`,`foodId`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: FoodFavoriteEntity) {
        statement.bindText(1, entity.accountId)
        statement.bindText(2, entity.foodId)
    }
}
