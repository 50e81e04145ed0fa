/*
 * Stores workout programs as numbered versions, each with its own exercise rows, plus client
 * assignments that point at one version. The transactional methods check ids and ownership with
 * require or checkNotNull before calling the plain insert and update methods, so a failed check or
 * a failed insert leaves nothing written. Reads are either one-shot suspend lookups or Flows that
 * Room emits again when the queried tables change. The cache path uses conflict-ignoring inserts,
 * so rows that arrive a second time keep their stored values.
 */
package ru.zenrero.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * [appendProgramVersion] changes an existing program by adding a new version; older versions
 * and their exercises stay untouched.
 */
@Dao
interface WorkoutProgramDao {
    /**
     * Creates a program together with its first version. Every check runs before any write. A
     * failed check throws IllegalArgumentException. A duplicate id makes the default ABORT insert
     * throw, which rolls back the transaction.
     */
    @Transaction
    suspend fun insertProgramWithInitialVersion(
        program: WorkoutProgramEntity,
        version: WorkoutProgramVersionEntity,
        exercises: List<WorkoutProgramExerciseEntity>,
    ) {
        require(version.programId == program.id) { "The first version must belong to the new program." }
        // The first version must be number 1 and must be created by the trainer who owns the
        // program.
        require(version.versionNumber == 1 && version.createdByAccountId == program.trainerAccountId) {
            "The first version must be created by the program owner."
        }
        exercises.forEach { exercise ->
            require(exercise.programVersionId == version.id) { "Every exercise must belong to the inserted program version." }
        }

        // The program goes in first, then its version, then the exercises that reference that
        // version's id.
        insertProgram(program)
        insertVersion(version)
        // An empty list stores a version with no exercises.
        if (exercises.isNotEmpty()) insertExercises(exercises)
    }

    /**
     * A missing program throws IllegalStateException from checkNotNull. A failed ownership, id or
     * numbering check throws IllegalArgumentException.
     */
    @Transaction
    suspend fun appendProgramVersion(
        trainerAccountId: String,
        programId: String,
        version: WorkoutProgramVersionEntity,
        exercises: List<WorkoutProgramExerciseEntity>,
        updatedAtEpochMillis: Long,
    ) {
        val program = checkNotNull(programById(programId)) {
            "Программа не найдена."
        }
        require(program.trainerAccountId == trainerAccountId) {
            "Тренер может менять только собственную программу."
        }
        require(version.programId == programId) {
            "Новая версия должна принадлежать программе."
        }
        require(version.createdByAccountId == trainerAccountId) {
            "Новая версия должна быть создана владельцем программы."
        }
        exercises.forEach { exercise ->
            require(exercise.programVersionId == version.id) {
                "Каждое упражнение должно принадлежать новой версии программы."
            }
        }
        // Versions 1 and 2 give 2, so the new version must be 3. With no versions the result is 0,
        // so the new version must be 1. A stale number is rejected instead of creating a gap or a
        // duplicate.
        val latestVersionNumber = versionsForProgram(programId).maxOfOrNull { it.versionNumber } ?: 0
        require(version.versionNumber == latestVersionNumber + 1) {
            "Номер версии программы устарел."
        }

        insertVersion(version)
        if (exercises.isNotEmpty()) insertExercises(exercises)
        // The program title follows the newest version's snapshot; the other columns are copied
        // unchanged.
        updateProgram(program.copy(title = version.titleSnapshot, updatedAtEpochMillis = updatedAtEpochMillis))
    }

    /** Inserts a version with its exercises without touching the program row. */
    @Transaction
    suspend fun insertVersionSnapshot(
        version: WorkoutProgramVersionEntity,
        exercises: List<WorkoutProgramExerciseEntity>,
    ) {
        exercises.forEach { exercise ->
            require(exercise.programVersionId == version.id) { "Every exercise must belong to the inserted program version." }
        }
        insertVersion(version)
        if (exercises.isNotEmpty()) insertExercises(exercises)
    }

    /**
     * Archived programs are left out, and the list is sorted by title.
     */
    @Query("SELECT * FROM workout_programs WHERE trainerAccountId = :trainerAccountId AND isArchived = 0 ORDER BY title")
    fun observeProgramsForTrainer(trainerAccountId: String): Flow<List<WorkoutProgramEntity>>

    /**
     * COALESCE turns a program with no versions into latestVersionNumber 0. exerciseCount counts
     * only the exercises of the highest-numbered version. For a program with no versions the inner
     * subquery is NULL, so the count is 0.
     */
    @Query(
        """
        SELECT
            program.*,
            COALESCE(MAX(version.versionNumber), 0) AS latestVersionNumber,
            (SELECT COUNT(*) FROM workout_program_exercises AS exercise
                WHERE exercise.programVersionId = (
                    SELECT latest.id FROM workout_program_versions AS latest
                    WHERE latest.programId = program.id
                    ORDER BY latest.versionNumber DESC LIMIT 1
                )) AS exerciseCount
        FROM workout_programs AS program
        LEFT JOIN workout_program_versions AS version ON version.programId = program.id
        WHERE program.trainerAccountId = :trainerAccountId AND program.isArchived = 0
        GROUP BY program.id
        ORDER BY program.title
        """,
    )
    /**
     * GROUP BY program.id collapses the left join to one row per program, so MAX runs over all of
     * that program's versions.
     */
    fun observeProgramListForTrainer(trainerAccountId: String): Flow<List<WorkoutProgramListItem>>

    /**
     * Unlike the observe queries, this one has no isArchived filter, so archived programs are
     * included up to the limit.
     */
    @Query("SELECT * FROM workout_programs WHERE trainerAccountId = :trainerAccountId ORDER BY title LIMIT :limit")
    suspend fun exportProgramsForTrainer(trainerAccountId: String, limit: Int): List<WorkoutProgramEntity>

    /**
     * There is no isArchived filter, so archived programs are returned and can still receive
     * versions.
     */
    @Query("SELECT * FROM workout_programs WHERE id = :programId")
    suspend fun programById(programId: String): WorkoutProgramEntity?

    @Query("SELECT * FROM workout_program_versions WHERE programId = :programId ORDER BY versionNumber")
    suspend fun versionsForProgram(programId: String): List<WorkoutProgramVersionEntity>

    /**
     * Returns null when no version has this id.
     */
    @Query("SELECT * FROM workout_program_versions WHERE id = :versionId")
    suspend fun versionById(versionId: String): WorkoutProgramVersionEntity?

    @Query("SELECT * FROM workout_program_exercises WHERE programVersionId = :versionId ORDER BY sortOrder")
    suspend fun exercisesForVersion(versionId: String): List<WorkoutProgramExerciseEntity>

    /**
     * Uses the default ABORT strategy, so an existing id throws instead of replacing the row.
     */
    @Insert
    suspend fun insertProgram(program: WorkoutProgramEntity)

    /**
     * Matches the row by primary key. If no row matches, nothing changes and no error is raised.
     */
    @Update
    suspend fun updateProgram(program: WorkoutProgramEntity)

    @Insert
    suspend fun insertVersion(version: WorkoutProgramVersionEntity)

    /** The *IfAbsent inserts keep already stored rows untouched. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertProgramIfAbsent(program: WorkoutProgramEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertVersionIfAbsent(version: WorkoutProgramVersionEntity)

    @Insert
    suspend fun insertExercises(exercises: List<WorkoutProgramExerciseEntity>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertExercisesIfAbsent(exercises: List<WorkoutProgramExerciseEntity>)

    @Insert
    suspend fun insertAssignment(assignment: WorkoutAssignmentEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAssignmentIfAbsent(assignment: WorkoutAssignmentEntity)

    /**
     * Stores a program, its version, the exercises and an assignment in one transaction. A failed
     * check throws IllegalArgumentException with no message. Because every insert ignores
     * conflicts, calling this again with the same rows changes nothing.
     */
    @Transaction
    suspend fun cacheClientAssignment(
        program: WorkoutProgramEntity,
        version: WorkoutProgramVersionEntity,
        exercises: List<WorkoutProgramExerciseEntity>,
        assignment: WorkoutAssignmentEntity,
    ) {
        // The chain must link up: the version belongs to the program, and the assignment points at
        // this version.
        require(version.programId == program.id && assignment.programVersionId == version.id)
        exercises.forEach { exercise ->
            require(exercise.programVersionId == version.id)
        }
        insertProgramIfAbsent(program)
        insertVersionIfAbsent(version)
        if (exercises.isNotEmpty()) insertExercisesIfAbsent(exercises)
        insertAssignmentIfAbsent(assignment)
    }

    @Query("SELECT * FROM workout_assignments WHERE id = :assignmentId")
    suspend fun assignmentById(assignmentId: String): WorkoutAssignmentEntity?

    @Update
    suspend fun updateAssignment(assignment: WorkoutAssignmentEntity)

    /**
     * Cancelled rows sort after the others, and each group is ordered newest first.
     */
    @Query("SELECT * FROM workout_assignments WHERE clientAccountId = :clientAccountId ORDER BY status = 'CANCELLED', createdAtEpochMillis DESC")
    fun observeAssignmentsForClient(clientAccountId: String): Flow<List<WorkoutAssignmentEntity>>

    /**
     * The INNER JOIN drops assignments whose version row is not stored. The LEFT JOIN keeps
     * assignments that have no exercises: for them COUNT(exercise.id) is 0 and GROUP_CONCAT
     * returns NULL. The query does not set the order of the names.
     */
    @Query(
        """
        SELECT
            assignment.*,
            version.titleSnapshot AS programTitle,
            version.versionNumber AS versionNumber,
            COUNT(exercise.id) AS exerciseCount,
            GROUP_CONCAT(exercise.nameSnapshot, ', ') AS exerciseNames
        FROM workout_assignments AS assignment
        INNER JOIN workout_program_versions AS version ON version.id = assignment.programVersionId
        LEFT JOIN workout_program_exercises AS exercise ON exercise.programVersionId = version.id
        WHERE assignment.clientAccountId = :clientAccountId
        GROUP BY assignment.id
        ORDER BY assignment.scheduledDate DESC, assignment.createdAtEpochMillis DESC
        """,
    )
    /**
     * Newest scheduled date comes first, and ties are ordered newest created first.
     */
    fun observeAssignmentListForClient(clientAccountId: String): Flow<List<WorkoutAssignmentListItem>>

    /**
     * Same ordering as the client query, so cancelled assignments come after the others.
     */
    @Query("SELECT * FROM workout_assignments WHERE trainerAccountId = :trainerAccountId ORDER BY status = 'CANCELLED', createdAtEpochMillis DESC")
    fun observeAssignmentsForTrainer(trainerAccountId: String): Flow<List<WorkoutAssignmentEntity>>
}
