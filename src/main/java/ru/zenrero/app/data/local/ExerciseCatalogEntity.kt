/*
 * Declares the row shape of the exercise_catalog table, keyed by a string id and indexed on
 * muscleGroup and movementType for filtered queries.
 */
package ru.zenrero.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "exercise_catalog",
    indices = [Index("muscleGroup"), Index("movementType")],
)
data class ExerciseCatalogEntity(
    @PrimaryKey val id: String,
    val name: String,
    val muscleGroup: String,
    val equipment: String,
    val description: String,
    val movementType: String,
    val searchText: String,
    val isBuiltIn: Boolean,
)
