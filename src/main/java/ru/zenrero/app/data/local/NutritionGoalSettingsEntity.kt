/*
 * Declares the Room entity for the nutrition_goal_settings table, with one row per accountId
 * primary key. Each row holds calorie and macronutrient targets, an activity level and revision
 * counters. The ColumnInfo defaults 0, 1 and 0 match the Kotlin defaults, so a new object starts
 * with localRevision 1 and syncedLocalRevision 0.
 */
package ru.zenrero.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "nutrition_goal_settings")
public data class NutritionGoalSettingsEntity(
  @PrimaryKey
  public val accountId: String,
  public val caloriesKcal: Int,
  public val proteinGrams: Int,
  public val fatGrams: Int,
  public val carbohydratesGrams: Int,
  public val activityLevel: String,
  public val updatedAtEpochMillis: Long,
  @ColumnInfo(defaultValue = "0")
  public val serverRevision: Int = 0,
  @ColumnInfo(defaultValue = "1")
  public val localRevision: Long = 1,
  @ColumnInfo(defaultValue = "0")
  public val syncedLocalRevision: Long = 0,
)
