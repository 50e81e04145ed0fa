/*
 * Mediates between callers and WorkoutProgramDao for trainer-owned workout programs and the
 * assignments cached for clients. The observe methods pass DAO flows straight through, and
 * assignmentRequest turns an edit snapshot into an outgoing request without touching storage.
 * Programs are versioned. createProgram stores version 1, and publishProgramUpdate first loads the
 * latest version through loadProgramForEdit and then appends the next number. Both write paths run
 * validateProgramInput before anything is written, and then buildExercises numbers the exercises
 * by list position. cacheClientAssignments stores server assignments as program, version, exercise
 * and assignment rows, writing one assignment at a time.
 */
package ru.zenrero.app.data.workout

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import ru.zenrero.app.data.local.WorkoutAssignmentEntity
import ru.zenrero.app.data.local.WorkoutAssignmentListItem
import ru.zenrero.app.data.local.WorkoutProgramDao
import ru.zenrero.app.data.local.WorkoutProgramEntity
import ru.zenrero.app.data.local.WorkoutProgramExerciseEntity
import ru.zenrero.app.data.local.WorkoutProgramListItem
import ru.zenrero.app.data.local.WorkoutProgramVersionEntity
import ru.zenrero.app.data.remote.AssignWorkoutRequestDto
import ru.zenrero.app.data.remote.WorkoutAssignmentDto
import ru.zenrero.app.data.remote.WorkoutExerciseDto

/**
 * Holds no state of its own, so every read and write goes to the DAO.
 */
class WorkoutProgramRepository(
    private val workoutProgramDao: WorkoutProgramDao,
) {
    fun observePrograms(trainerAccountId: String): Flow<List<WorkoutProgramListItem>> =
        workoutProgramDao.observeProgramListForTrainer(trainerAccountId)

    fun observeClientAssignments(clientAccountId: String): Flow<List<WorkoutAssignmentListItem>> =
        workoutProgramDao.observeAssignmentListForClient(clientAccountId)

    /**
     * A pure mapping with no storage access. It sends the snapshot's version id and number, so the
     * request names the exact version that was loaded. Exercises keep their stored sortOrder, and
     * scheduledDate is passed through unchecked.
     */
    fun assignmentRequest(snapshot: ProgramEditSnapshot, scheduledDate: String): AssignWorkoutRequestDto =
        AssignWorkoutRequestDto(
            programId = snapshot.program.id,
            programTitle = snapshot.program.title,
            versionId = snapshot.version.id,
            versionNumber = snapshot.version.versionNumber,
            versionTitle = snapshot.version.titleSnapshot,
            scheduledDate = scheduledDate,
            exercises = snapshot.exercises.map { exercise ->
                WorkoutExerciseDto(
                    sortOrder = exercise.sortOrder,
                    catalogExerciseId = exercise.catalogExerciseId,
                    name = exercise.nameSnapshot,
                    targetSets = exercise.targetSets,
                    repsMin = exercise.repsMin,
                    repsMax = exercise.repsMax,
                    durationSeconds = exercise.durationSeconds,
                    distanceMeters = exercise.distanceMeters,
                    targetWeightKg = exercise.targetWeightKg,
                    restSeconds = exercise.restSeconds,
                    warmupSetCount = exercise.warmupSetCount,
                    supersetGroupId = exercise.supersetGroupId,
                )
            },
        )

    /**
     * Each assignment is checked and then written by its own DAO call. If a later assignment has a
     * different clientId, require throws IllegalArgumentException after the earlier ones are
     * already cached. An empty list does nothing.
     */
    suspend fun cacheClientAssignments(clientAccountId: String, assignments: List<WorkoutAssignmentDto>) {
        assignments.forEach { assignment ->
            require(assignment.clientId == clientAccountId) {
                "Сервер вернул назначение другого клиента."
            }
            // The DTO carries only a creation time, so both updated timestamps reuse
            // createdAtEpochMillis. The trainerId serves as the program owner, the version creator
            // and the assigning trainer.
            workoutProgramDao.cacheClientAssignment(
                program = WorkoutProgramEntity(
                    id = assignment.programId,
                    trainerAccountId = assignment.trainerId,
                    title = assignment.programTitle,
                    createdAtEpochMillis = assignment.createdAtEpochMillis,
                    updatedAtEpochMillis = assignment.createdAtEpochMillis,
                ),
                version = WorkoutProgramVersionEntity(
                    id = assignment.versionId,
                    programId = assignment.programId,
                    versionNumber = assignment.versionNumber,
                    titleSnapshot = assignment.versionTitle,
                    createdByAccountId = assignment.trainerId,
                    createdAtEpochMillis = assignment.createdAtEpochMillis,
                ),
                exercises = assignment.exercises.map { exercise ->
                    WorkoutProgramExerciseEntity(
                        // Stable id derived from version and position, so re-caching overwrites the same rows
                        id = UUID.nameUUIDFromBytes("${assignment.versionId}:${exercise.sortOrder}".toByteArray())
                            .toString(),
                        programVersionId = assignment.versionId,
                        sortOrder = exercise.sortOrder,
                        catalogExerciseId = exercise.catalogExerciseId,
                        nameSnapshot = exercise.name,
                        targetSets = exercise.targetSets,
                        repsMin = exercise.repsMin,
                        repsMax = exercise.repsMax,
                        durationSeconds = exercise.durationSeconds,
                        distanceMeters = exercise.distanceMeters,
                        targetWeightKg = exercise.targetWeightKg,
                        restSeconds = exercise.restSeconds,
                        warmupSetCount = exercise.warmupSetCount,
                        supersetGroupId = exercise.supersetGroupId,
                    )
                },
                assignment = WorkoutAssignmentEntity(
                    id = assignment.id,
                    trainerAccountId = assignment.trainerId,
                    clientAccountId = clientAccountId,
                    programVersionId = assignment.versionId,
                    scheduledDate = assignment.scheduledDate,
                    status = assignment.status,
                    createdAtEpochMillis = assignment.createdAtEpochMillis,
                    updatedAtEpochMillis = assignment.createdAtEpochMillis,
                ),
            )
        }
    }

    /**
     * Validation fails with IllegalArgumentException. The program and its first version share one
     * timestamp and the same trimmed title.
     */
    suspend fun createProgram(
        trainerAccountId: String,
        title: String,
        exerciseTargets: List<ExerciseTarget>,
    ) {
        // Runs before any ids or timestamps are made, so invalid input writes nothing.
        validateProgramInput(trainerAccountId, title, exerciseTargets)
        val createdAt = System.currentTimeMillis()
        val programId = UUID.randomUUID().toString()
        val versionId = UUID.randomUUID().toString()
        workoutProgramDao.insertProgramWithInitialVersion(
            program = WorkoutProgramEntity(
                id = programId,
                trainerAccountId = trainerAccountId,
                title = title.trim(),
                createdAtEpochMillis = createdAt,
                updatedAtEpochMillis = createdAt,
            ),
            version = WorkoutProgramVersionEntity(
                id = versionId,
                programId = programId,
                versionNumber = 1,
                titleSnapshot = title.trim(),
                createdByAccountId = trainerAccountId,
                createdAtEpochMillis = createdAt,
            ),
            exercises = buildExercises(versionId, exerciseTargets),
        )
    }

    /**
     * Returns null when the program is missing, when it belongs to another trainer, or when it has
     * no versions. Otherwise it picks the highest versionNumber; for example, versions 1, 2 and 3
     * yield 3, together with that version's exercises.
     */
    suspend fun loadProgramForEdit(
        trainerAccountId: String,
        programId: String,
    ): ProgramEditSnapshot? {
        val program = workoutProgramDao.programById(programId) ?: return null
        // An ownership mismatch looks the same to the caller as a missing program.
        if (program.trainerAccountId != trainerAccountId) return null
        val version = workoutProgramDao.versionsForProgram(programId).maxByOrNull { it.versionNumber }
            ?: return null
        return ProgramEditSnapshot(
            program = program,
            version = version,
            exercises = workoutProgramDao.exercisesForVersion(version.id),
        )
    }

    /**
     * Adds a new version and leaves existing versions alone. The program id stays the same, and
     * the new version gets freshly generated exercise rows.
     */
    suspend fun publishProgramUpdate(
        trainerAccountId: String,
        programId: String,
        title: String,
        exerciseTargets: List<ExerciseTarget>,
    ) {
        validateProgramInput(trainerAccountId, title, exerciseTargets)
        // The snapshot supplies the current highest version number. If that number is 3, the
        // appended version is 4. A null result becomes IllegalStateException.
        val snapshot = loadProgramForEdit(trainerAccountId, programId)
            ?: throw IllegalStateException("Программа недоступна этому тренеру.")
        val createdAt = System.currentTimeMillis()
        val versionId = UUID.randomUUID().toString()
        // The new title is carried only in the version's titleSnapshot; no program entity is built
        // here.
        workoutProgramDao.appendProgramVersion(
            trainerAccountId = trainerAccountId,
            programId = programId,
            version = WorkoutProgramVersionEntity(
                id = versionId,
                programId = programId,
                versionNumber = snapshot.version.versionNumber + 1,
                titleSnapshot = title.trim(),
                createdByAccountId = trainerAccountId,
                createdAtEpochMillis = createdAt,
            ),
            exercises = buildExercises(versionId, exerciseTargets),
            updatedAtEpochMillis = createdAt,
        )
    }

    /**
     * Every failure throws IllegalArgumentException with a user-facing message.
     */
    private fun validateProgramInput(
        trainerAccountId: String,
        title: String,
        exercises: List<ExerciseTarget>,
    ) {
        require(trainerAccountId.isNotBlank()) { "Тренеру нужен идентификатор аккаунта." }
        // The length is checked on the untrimmed title, so surrounding spaces count toward the
        // 80-character limit, while an all-blank title is rejected.
        require(title.isNotBlank() && title.length <= 80) {
            "Название программы должно содержать от 1 до 80 символов."
        }
        require(exercises.isNotEmpty()) { "Добавьте хотя бы одно упражнение." }
        require(exercises.all(ExerciseTarget::isValid)) {
            "Проверьте цели упражнений в программе."
        }
        // Each superset group must hold at least two exercises in consecutive positions
        val groupedPositions = exercises
            .withIndex()
            .filter { it.value.supersetGroupId != null }
            .groupBy { it.value.supersetGroupId }
        require(
            groupedPositions.values.all { group ->
                val positions = group.map { it.index }
                // Indices stay in ascending order through withIndex, filter and groupBy, so first
                // and last are the lowest and highest positions. Positions [2, 3] give 3 - 2 + 1 =
                // 2, which matches the size and passes. Positions [1, 3] give 3, which does not
                // match 2 and fails. A lone [4] fails the size check.
                positions.size >= 2 && positions.last() - positions.first() + 1 == positions.size
            },
        ) {
            "В суперсете должно быть минимум два упражнения подряд."
        }
    }

    /**
     * sortOrder is the zero-based list position, so it reflects the order the caller passed rather
     * than any field on ExerciseTarget. Ids are random, unlike the derived ids used when caching
     * assignments, so each call makes new rows.
     */
    private fun buildExercises(
        versionId: String,
        exercises: List<ExerciseTarget>,
    ): List<WorkoutProgramExerciseEntity> = exercises.mapIndexed { index, exercise ->
        WorkoutProgramExerciseEntity(
            id = UUID.randomUUID().toString(),
            programVersionId = versionId,
            sortOrder = index,
            catalogExerciseId = exercise.catalogExerciseId,
            nameSnapshot = exercise.exerciseName,
            targetSets = exercise.sets,
            repsMin = exercise.repsMin,
            repsMax = exercise.repsMax,
            durationSeconds = exercise.durationSeconds,
            distanceMeters = exercise.distanceMeters,
            targetWeightKg = exercise.targetWeightKg,
            restSeconds = exercise.restSeconds,
            warmupSetCount = exercise.warmupSetCount,
            supersetGroupId = exercise.supersetGroupId,
        )
    }
}
