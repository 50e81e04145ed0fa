package ru.zenrero.app.data.workout

import java.util.Locale
import kotlinx.coroutines.flow.Flow
import ru.zenrero.app.data.local.ExerciseCatalogDao
import ru.zenrero.app.data.local.ExerciseCatalogEntity

class ExerciseCatalogRepository(
    private val dao: ExerciseCatalogDao,
) {
    fun observeMuscleGroups(): Flow<List<String>> = dao.observeMuscleGroups()

    /**
     * The query is folded the way the stored searchText is: trimmed, lower-cased and with ё as е.
     * A blank query and a null group turn their filter off.
     */
    fun observeExercises(query: String, muscleGroup: String?): Flow<List<ExerciseCatalogEntity>> =
        dao.observeExercises(
            query.trim().lowercase(Locale.forLanguageTag("ru-RU")).replace('ё', 'е'),
            muscleGroup,
        )

    suspend fun exerciseById(id: String): ExerciseCatalogEntity? = dao.exerciseById(id)
}
