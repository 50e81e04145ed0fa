package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ExerciseCatalogDao {
    /**
     * An empty searchText or a null muscleGroup turns that filter off. searchText is matched
     * inside a LIKE pattern, so any % or _ in it acts as a wildcard.
     */
    @Query(
        """
        SELECT * FROM exercise_catalog
            WHERE (:searchText = '' OR replace(lower(searchText), 'ё', 'е') LIKE '%' || :searchText || '%')
              AND (:muscleGroup IS NULL OR muscleGroup = :muscleGroup)
            ORDER BY muscleGroup, name
        """,
    )
    fun observeExercises(searchText: String, muscleGroup: String?): Flow<List<ExerciseCatalogEntity>>

    @Query("SELECT DISTINCT muscleGroup FROM exercise_catalog ORDER BY muscleGroup")
    fun observeMuscleGroups(): Flow<List<String>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM exercise_catalog WHERE id = :exerciseId LIMIT 1")
    suspend fun exerciseById(exerciseId: String): ExerciseCatalogEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfMissing(exercises: List<ExerciseCatalogEntity>)
}
