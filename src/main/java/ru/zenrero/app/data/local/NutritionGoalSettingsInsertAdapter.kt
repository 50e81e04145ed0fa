/*
 * Binds a NutritionGoalSettingsEntity to an INSERT OR REPLACE on nutrition_goal_settings, covering
 * all ten of the entity's columns. Because accountId is the primary key, saving settings for an
 * account that already has a row replaces that row wholesale, revision counters included.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class NutritionGoalSettingsInsertAdapter internal constructor() :
        EntityInsertAdapter<NutritionGoalSettingsEntity>() {
    protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `nutrition_goal_settings` " +
                    "(`accountId`,`caloriesKcal`,`proteinGrams`,`fatGrams`,`carbohydratesGrams`" +
                    ",`activityLevel`,`updatedAtEpochMillis`,`serverRevision`,`localRevision`" +
                    ",`syncedLocalRevision`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: NutritionGoalSettingsEntity) {
        statement.bindText(1, entity.accountId)
        // The Int targets for calories, protein, fat and carbohydrates are widened to Long because
        // integer binding takes a Long. The values themselves are unchanged.
        statement.bindLong(2, entity.caloriesKcal.toLong())
        statement.bindLong(3, entity.proteinGrams.toLong())
        statement.bindLong(4, entity.fatGrams.toLong())
        statement.bindLong(5, entity.carbohydratesGrams.toLong())
        statement.bindText(6, entity.activityLevel)
        statement.bindLong(7, entity.updatedAtEpochMillis)
        // serverRevision is an Int and needs widening. localRevision and syncedLocalRevision are
        // already Long and are bound as they are.
        statement.bindLong(8, entity.serverRevision.toLong())
        statement.bindLong(9, entity.localRevision)
        statement.bindLong(10, entity.syncedLocalRevision)
    }
}
