package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ExerciseCatalogDao {
    /**
     * An empty muscleGroup or searchText turns that filter off. searchText is used directly as a
     * LIKE pattern: the caller adds any wildcards and escapes literal %, _ and \ with a backslash.
     */
    @Query(
        """
        SELECT * FROM ExerciseCatalogEntity
        WHERE (:muscleGroup = '' OR muscleGroup = :muscleGroup)
          AND (
            :searchText = '' OR
            lower(displayNameRu) LIKE :searchText ESCAPE '\' OR
            lower(displayNameEn) LIKE :searchText ESCAPE '\' OR
            lower(muscleGroup) LIKE :searchText ESCAPE '\'
          )
        ORDER BY muscleGroup, displayNameRu
        """,
    )
    fun observeExercises(searchText: String, muscleGroup: String): Flow<List<ExerciseCatalogEntity>>

    @Query("SELECT DISTINCT muscleGroup FROM ExerciseCatalogEntity ORDER BY muscleGroup")
    fun observeMuscleGroups(): Flow<List<String>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM ExerciseCatalogEntity WHERE stableId = :exerciseId")
    suspend fun exerciseById(exerciseId: String): ExerciseCatalogEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfMissing(exercises: List<ExerciseCatalogEntity>)
}
