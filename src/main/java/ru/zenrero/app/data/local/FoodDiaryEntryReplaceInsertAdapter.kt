/*
 * Writes one FoodDiaryEntryEntity as a row of food_diary_entries, binding all seventeen fields in
 * the column order listed by createQuery. On a constraint conflict, OR REPLACE deletes the
 * existing row and inserts this one. Every column is then taken from the entity, including the
 * revision counters, isDeleted and syncErrorMessage.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class FoodDiaryEntryReplaceInsertAdapter internal constructor() :
        EntityInsertAdapter<FoodDiaryEntryEntity>() {
    protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `food_diary_entries`" +
                    " (`id`,`clientAccountId`,`foodId`,`foodNameSnapshot`,`mealType`,`dayKey`" +
                    ",`quantityGrams`,`calories`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`" +
                    ",`loggedAtEpochMillis`,`serverRevision`,`localRevision`,`syncedLocalRevision`" +
                    ",`isDeleted`,`syncErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Placeholder numbers must stay aligned with the column list above, because bind has no other
     * link between a field and its column.
     */
    protected override fun bind(statement: SQLiteStatement, entity: FoodDiaryEntryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientAccountId)
        statement.bindText(3, entity.foodId)
        statement.bindText(4, entity.foodNameSnapshot)
        statement.bindText(5, entity.mealType)
        statement.bindText(6, entity.dayKey)
        statement.bindDouble(7, entity.quantityGrams)
        statement.bindDouble(8, entity.calories)
        statement.bindDouble(9, entity.proteinGrams)
        statement.bindDouble(10, entity.fatGrams)
        statement.bindDouble(11, entity.carbohydratesGrams)
        statement.bindLong(12, entity.loggedAtEpochMillis)
        // serverRevision is widened to Long for binding. Its stored value does not change.
        statement.bindLong(13, entity.serverRevision.toLong())
        statement.bindLong(14, entity.localRevision)
        statement.bindLong(15, entity.syncedLocalRevision)
        // isDeleted becomes the integer 1 or 0, since SQLite stores no boolean type.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        val _tmpsyncErrorMessage: String? = entity.syncErrorMessage
        // A null syncErrorMessage becomes SQL NULL. A non-null one is stored as text.
        if (_tmpsyncErrorMessage == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, _tmpsyncErrorMessage)
        }
    }
}
