/*
 * Writes one FoodDiaryEntryEntity as a row of food_diary_entries through Room's
 * EntityInsertAdapter. createQuery supplies the SQL with seventeen positional placeholders, and
 * bind fills them from the entity's fields in the same column order. With OR ABORT, a constraint
 * conflict such as a duplicate key makes the statement fail and roll back its changes rather than
 * overwrite the stored row.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class FoodDiaryEntryAbortInsertAdapter internal constructor() :
        EntityInsertAdapter<FoodDiaryEntryEntity>() {
    protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `food_diary_entries`" +
                    " (`id`,`clientAccountId`,`foodId`,`foodNameSnapshot`,`mealType`,`dayKey`" +
                    ",`quantityGrams`,`calories`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`" +
                    ",`loggedAtEpochMillis`,`serverRevision`,`localRevision`,`syncedLocalRevision`" +
                    ",`isDeleted`,`syncErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Indexes start at 1 and must follow the column list in createQuery. Shifting one index would
     * write a value into the wrong column.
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
        // serverRevision is widened with toLong because integer binding takes a Long.
        statement.bindLong(13, entity.serverRevision.toLong())
        statement.bindLong(14, entity.localRevision)
        statement.bindLong(15, entity.syncedLocalRevision)
        // SQLite has no boolean type, so isDeleted is stored as the integer 1 for true and 0 for
        // false.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        val _tmpsyncErrorMessage: String? = entity.syncErrorMessage
        // bindText takes a non-null String, so a missing syncErrorMessage is bound with bindNull
        // and the column holds SQL NULL.
        if (_tmpsyncErrorMessage == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, _tmpsyncErrorMessage)
        }
    }
}
