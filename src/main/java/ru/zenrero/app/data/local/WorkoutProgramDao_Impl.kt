/*
 * Reads and writes workout programs, their numbered versions, each version's exercises and client
 * assignments in a RoomDatabase. Each single-row or list write goes through one insert or update
 * adapter inside performSuspending. The four composite operations run the interface's default
 * bodies inside performInTransactionSuspending. Every read goes through queryList, which binds the
 * arguments, steps the statement and maps each row with one of four per-entity converters. The
 * observe methods wrap that call in createFlow and name every table their SQL reads, so a write to
 * any of those tables re-runs the query. The converters find columns by name, so they can also
 * pull entity columns out of joined rows.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The insert and update adapters are the standalone WorkoutProgram*, WorkoutProgramVersion*,
 * WorkoutProgramExercise* and WorkoutAssignment* adapter classes: the plain ones abort on an
 * existing id, the Ignore ones skip it.
 */
public class WorkoutProgramDao_Impl(
  __db: RoomDatabase,
) : WorkoutProgramDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWorkoutProgramEntity: EntityInsertAdapter<WorkoutProgramEntity>

  /**
   * Each adapter ending in _1 backs only the matching IfAbsent method. The unsuffixed adapter
   * backs the plain insert.
   */
  private val __insertAdapterOfWorkoutProgramEntity_1: EntityInsertAdapter<WorkoutProgramEntity>

  private val __insertAdapterOfWorkoutProgramVersionEntity: EntityInsertAdapter<WorkoutProgramVersionEntity>

  private val __insertAdapterOfWorkoutProgramVersionEntity_1: EntityInsertAdapter<WorkoutProgramVersionEntity>

  private val __insertAdapterOfWorkoutProgramExerciseEntity: EntityInsertAdapter<WorkoutProgramExerciseEntity>

  private val __insertAdapterOfWorkoutProgramExerciseEntity_1: EntityInsertAdapter<WorkoutProgramExerciseEntity>

  private val __insertAdapterOfWorkoutAssignmentEntity: EntityInsertAdapter<WorkoutAssignmentEntity>

  private val __insertAdapterOfWorkoutAssignmentEntity_1: EntityInsertAdapter<WorkoutAssignmentEntity>

  /**
   * Only programs and assignments have update adapters. This class writes versions and exercises
   * by insertion only.
   */
  private val __updateAdapterOfWorkoutProgramEntity: EntityDeleteOrUpdateAdapter<WorkoutProgramEntity>

  private val __updateAdapterOfWorkoutAssignmentEntity: EntityDeleteOrUpdateAdapter<WorkoutAssignmentEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutProgramEntity = WorkoutProgramInsertAdapter()
    this.__insertAdapterOfWorkoutProgramEntity_1 = WorkoutProgramIgnoreInsertAdapter()
    this.__insertAdapterOfWorkoutProgramVersionEntity = WorkoutProgramVersionInsertAdapter()
    this.__insertAdapterOfWorkoutProgramVersionEntity_1 = WorkoutProgramVersionIgnoreInsertAdapter()
    this.__insertAdapterOfWorkoutProgramExerciseEntity = WorkoutProgramExerciseInsertAdapter()
    this.__insertAdapterOfWorkoutProgramExerciseEntity_1 = WorkoutProgramExerciseIgnoreInsertAdapter()
    this.__insertAdapterOfWorkoutAssignmentEntity = WorkoutAssignmentInsertAdapter()
    this.__insertAdapterOfWorkoutAssignmentEntity_1 = WorkoutAssignmentIgnoreInsertAdapter()
    this.__updateAdapterOfWorkoutProgramEntity = WorkoutProgramUpdateAdapter()
    this.__updateAdapterOfWorkoutAssignmentEntity = WorkoutAssignmentUpdateAdapter()
  }

  /**
   * The arguments false, true ask for a connection that is not read-only and for a transaction.
   * Each single write therefore commits on its own.
   */
  public override suspend fun insertProgram(program: WorkoutProgramEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutProgramEntity.insert(_connection, program)
  }

  public override suspend fun insertVersion(version: WorkoutProgramVersionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutProgramVersionEntity.insert(_connection, version)
  }

  public override suspend fun insertProgramIfAbsent(program: WorkoutProgramEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutProgramEntity_1.insert(_connection, program)
  }

  public override suspend fun insertVersionIfAbsent(version: WorkoutProgramVersionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutProgramVersionEntity_1.insert(_connection, version)
  }

  /**
   * The whole list goes to the adapter in one call, so all exercises are written on one connection
   * in one transaction.
   */
  public override suspend fun insertExercises(exercises: List<WorkoutProgramExerciseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutProgramExerciseEntity.insert(_connection, exercises)
  }

  public override suspend fun insertExercisesIfAbsent(exercises: List<WorkoutProgramExerciseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutProgramExerciseEntity_1.insert(_connection, exercises)
  }

  public override suspend fun insertAssignment(assignment: WorkoutAssignmentEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutAssignmentEntity.insert(_connection, assignment)
  }

  public override suspend fun insertAssignmentIfAbsent(assignment: WorkoutAssignmentEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutAssignmentEntity_1.insert(_connection, assignment)
  }

  /**
   * handle applies the update adapter's statement to the given entity on a write connection.
   */
  public override suspend fun updateProgram(program: WorkoutProgramEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutProgramEntity.handle(_connection, program)
  }

  public override suspend fun updateAssignment(assignment: WorkoutAssignmentEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutAssignmentEntity.handle(_connection, assignment)
  }

  // The default bodies run inside one transaction, so their checks and writes commit together.
  public override suspend fun insertProgramWithInitialVersion(
    program: WorkoutProgramEntity,
    version: WorkoutProgramVersionEntity,
    exercises: List<WorkoutProgramExerciseEntity>,
  ): Unit = performInTransactionSuspending(__db) {
    // This runs the interface's default body. An exception thrown from it rolls back the program,
    // version and exercise writes together.
    super@WorkoutProgramDao_Impl.insertProgramWithInitialVersion(program, version, exercises)
  }

  public override suspend fun appendProgramVersion(
    trainerAccountId: String,
    programId: String,
    version: WorkoutProgramVersionEntity,
    exercises: List<WorkoutProgramExerciseEntity>,
    updatedAtEpochMillis: Long,
  ): Unit = performInTransactionSuspending(__db) {
    // All five arguments reach the default body unchanged. The update time is taken from the
    // caller, not from a clock here.
    super@WorkoutProgramDao_Impl.appendProgramVersion(trainerAccountId, programId, version, exercises, updatedAtEpochMillis)
  }

  public override suspend fun insertVersionSnapshot(
    version: WorkoutProgramVersionEntity,
    exercises: List<WorkoutProgramExerciseEntity>,
  ): Unit = performInTransactionSuspending(__db) {
    // Wrapping the body in a transaction means the version row and its exercise rows appear
    // together or not at all.
    super@WorkoutProgramDao_Impl.insertVersionSnapshot(version, exercises)
  }

  public override suspend fun cacheClientAssignment(
    program: WorkoutProgramEntity,
    version: WorkoutProgramVersionEntity,
    exercises: List<WorkoutProgramExerciseEntity>,
    assignment: WorkoutAssignmentEntity,
  ): Unit = performInTransactionSuspending(__db) {
    // The four entities are cached in one transaction, so a flow never sees an assignment without
    // its program, version and exercises.
    super@WorkoutProgramDao_Impl.cacheClientAssignment(program, version, exercises, assignment)
  }

  public override fun observeProgramsForTrainer(trainerAccountId: String): Flow<List<WorkoutProgramEntity>> {
    // Archived programs are left out and the rest are sorted by title. Only workout_programs is
    // watched, so edits to versions alone do not re-emit this flow.
    val _sql: String = "SELECT * FROM workout_programs WHERE trainerAccountId = ? AND isArchived = 0 ORDER BY title"
    return createFlow(__db, false, arrayOf("workout_programs")) { _connection ->
      queryList(_connection, _sql, listOf(trainerAccountId), ::__entityStatementConverter_WorkoutProgramEntity)
    }
  }

  /**
   * Take a program with versions 1 and 2, where version 2 has three exercises. Its row carries
   * latestVersionNumber 2 and exerciseCount 3, whatever version 1 holds. The LEFT JOIN keeps a
   * program that has no versions; its inner subquery finds no id, so the count is 0. GROUP BY
   * program.id folds the joined version rows back into one row per program.
   */
  public override fun observeProgramListForTrainer(trainerAccountId: String): Flow<List<WorkoutProgramListItem>> {
    // latestVersionNumber is 0 for a program without versions; exerciseCount counts the
    // exercises of the highest version only.
    val _sql: String = "SELECT program.*, COALESCE(MAX(version.versionNumber), 0) AS latestVersionNumber, (SELECT COUNT(*) FROM workout_program_exercises AS exercise WHERE exercise.programVersionId = (SELECT latest.id FROM workout_program_versions AS latest WHERE latest.programId = program.id ORDER BY latest.versionNumber DESC LIMIT 1)) AS exerciseCount FROM workout_programs AS program LEFT JOIN workout_program_versions AS version ON version.programId = program.id WHERE program.trainerAccountId = ? AND program.isArchived = 0 GROUP BY program.id ORDER BY program.title"
    // All three tables are watched because the subqueries read versions and exercises. Adding an
    // exercise to the latest version therefore re-emits the list.
    return createFlow(__db, false, arrayOf("workout_programs", "workout_program_versions", "workout_program_exercises")) { _connection ->
      queryList(_connection, _sql, listOf(trainerAccountId)) { _stmt ->
        WorkoutProgramListItem(
          program = __entityStatementConverter_WorkoutProgramEntity(_stmt),
          latestVersionNumber = _stmt.getLong(getColumnIndexOrThrow(_stmt, "latestVersionNumber")).toInt(),
          exerciseCount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "exerciseCount")).toInt(),
        )
      }
    }
  }

  public override suspend fun exportProgramsForTrainer(trainerAccountId: String, limit: Int): List<WorkoutProgramEntity> {
    val _sql: String = "SELECT * FROM workout_programs WHERE trainerAccountId = ? ORDER BY title LIMIT ?"
    // Unlike the observe queries, this one includes archived programs. The limit is bound as Long
    // because queryList casts every non-String argument to Long, and an Int would fail that cast.
    // In SQLite a negative limit means there is no upper bound.
    return performSuspending(__db, true, false) { _connection ->
      queryList(_connection, _sql, listOf(trainerAccountId, limit.toLong()), ::__entityStatementConverter_WorkoutProgramEntity)
    }
  }

  public override suspend fun programById(programId: String): WorkoutProgramEntity? {
    val _sql: String = "SELECT * FROM workout_programs WHERE id = ?"
    // The call is read-only and opens no transaction. It returns the first matching row, or null
    // when no row has this id.
    return performSuspending(__db, true, false) { _connection ->
      queryList(_connection, _sql, listOf(programId), ::__entityStatementConverter_WorkoutProgramEntity).firstOrNull()
    }
  }

  public override suspend fun versionsForProgram(programId: String): List<WorkoutProgramVersionEntity> {
    // Versions come back in ascending versionNumber order, so the last element is the highest
    // version. An unknown programId gives an empty list.
    val _sql: String = "SELECT * FROM workout_program_versions WHERE programId = ? ORDER BY versionNumber"
    return performSuspending(__db, true, false) { _connection ->
      queryList(_connection, _sql, listOf(programId), ::__entityStatementConverter_WorkoutProgramVersionEntity)
    }
  }

  public override suspend fun versionById(versionId: String): WorkoutProgramVersionEntity? {
    val _sql: String = "SELECT * FROM workout_program_versions WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      queryList(_connection, _sql, listOf(versionId), ::__entityStatementConverter_WorkoutProgramVersionEntity).firstOrNull()
    }
  }

  public override suspend fun exercisesForVersion(versionId: String): List<WorkoutProgramExerciseEntity> {
    // Exercises come back in sortOrder. Rows with equal sortOrder keep whatever order SQLite
    // returns them in.
    val _sql: String = "SELECT * FROM workout_program_exercises WHERE programVersionId = ? ORDER BY sortOrder"
    return performSuspending(__db, true, false) { _connection ->
      queryList(_connection, _sql, listOf(versionId), ::__entityStatementConverter_WorkoutProgramExerciseEntity)
    }
  }

  public override suspend fun assignmentById(assignmentId: String): WorkoutAssignmentEntity? {
    val _sql: String = "SELECT * FROM workout_assignments WHERE id = ?"
    // The result is null when no assignment has this id.
    return performSuspending(__db, true, false) { _connection ->
      queryList(_connection, _sql, listOf(assignmentId), ::__entityStatementConverter_WorkoutAssignmentEntity).firstOrNull()
    }
  }

  public override fun observeAssignmentsForClient(clientAccountId: String): Flow<List<WorkoutAssignmentEntity>> {
    // The expression status = 'CANCELLED' evaluates to 0 or 1, so active assignments sort ahead of
    // cancelled ones. Within each group the newest createdAtEpochMillis comes first. For example,
    // a cancelled assignment created today is listed after an active one created a month earlier.
    val _sql: String = "SELECT * FROM workout_assignments WHERE clientAccountId = ? ORDER BY status = 'CANCELLED', createdAtEpochMillis DESC"
    return createFlow(__db, false, arrayOf("workout_assignments")) { _connection ->
      queryList(_connection, _sql, listOf(clientAccountId), ::__entityStatementConverter_WorkoutAssignmentEntity)
    }
  }

  /**
   * The INNER JOIN drops any assignment whose version row is not stored locally. The LEFT JOIN
   * keeps versions that have no exercises, and COUNT(exercise.id) skips the NULL that join
   * produces, so those rows get exerciseCount 0. With two exercises named Squat and Press, a row
   * has exerciseCount 2 and both names joined by ', '. SQLite does not promise the order
   * GROUP_CONCAT uses.
   */
  public override fun observeAssignmentListForClient(clientAccountId: String): Flow<List<WorkoutAssignmentListItem>> {
    // exerciseNames joins the version's exercise names with ", "; it is null when the version
    // has no exercises.
    val _sql: String = "SELECT assignment.*, version.titleSnapshot AS programTitle, version.versionNumber AS versionNumber, COUNT(exercise.id) AS exerciseCount, GROUP_CONCAT(exercise.nameSnapshot, ', ') AS exerciseNames FROM workout_assignments AS assignment INNER JOIN workout_program_versions AS version ON version.id = assignment.programVersionId LEFT JOIN workout_program_exercises AS exercise ON exercise.programVersionId = version.id WHERE assignment.clientAccountId = ? GROUP BY assignment.id ORDER BY assignment.scheduledDate DESC, assignment.createdAtEpochMillis DESC"
    // The version and exercise tables are watched too, because the title, version number, count
    // and names come from them.
    return createFlow(__db, false, arrayOf("workout_assignments", "workout_program_versions", "workout_program_exercises")) { _connection ->
      queryList(_connection, _sql, listOf(clientAccountId)) { _stmt ->
        val _columnIndexOfExerciseNames: Int = getColumnIndexOrThrow(_stmt, "exerciseNames")
        // The exerciseNames index is fetched once because both the null check and the read use it.
        // The converter finds the assignment's own columns by name, and none of the aliased
        // columns shares a name with them.
        WorkoutAssignmentListItem(
          assignment = __entityStatementConverter_WorkoutAssignmentEntity(_stmt),
          programTitle = _stmt.getText(getColumnIndexOrThrow(_stmt, "programTitle")),
          versionNumber = _stmt.getLong(getColumnIndexOrThrow(_stmt, "versionNumber")).toInt(),
          exerciseCount = _stmt.getLong(getColumnIndexOrThrow(_stmt, "exerciseCount")).toInt(),
          exerciseNames = if (_stmt.isNull(_columnIndexOfExerciseNames)) null else _stmt.getText(_columnIndexOfExerciseNames),
        )
      }
    }
  }

  public override fun observeAssignmentsForTrainer(trainerAccountId: String): Flow<List<WorkoutAssignmentEntity>> {
    // This uses the same ordering as the client query, keyed on trainerAccountId.
    val _sql: String = "SELECT * FROM workout_assignments WHERE trainerAccountId = ? ORDER BY status = 'CANCELLED', createdAtEpochMillis DESC"
    return createFlow(__db, false, arrayOf("workout_assignments")) { _connection ->
      queryList(_connection, _sql, listOf(trainerAccountId), ::__entityStatementConverter_WorkoutAssignmentEntity)
    }
  }

  /**
   * Binds the arguments in order (String as text, Long as integer), reads every row with
   * [read] and closes the statement even when reading throws.
   */
  private fun <T> queryList(
    _connection: SQLiteConnection,
    _sql: String,
    _args: List<Any>,
    read: (SQLiteStatement) -> T,
  ): List<T> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite parameter indices start at 1, hence _index + 1. Any argument that is not a String
      // is cast to Long, so an Int or any other type throws ClassCastException here.
      _args.forEachIndexed { _index, _arg ->
        when (_arg) {
          is String -> _stmt.bindText(_index + 1, _arg)
          else -> _stmt.bindLong(_index + 1, (_arg as Long))
        }
      }
      val _result: MutableList<T> = mutableListOf()
      // Each row is mapped as soon as it is stepped, so read must take its values from the current
      // row only.
      while (_stmt.step()) {
        _result.add(read(_stmt))
      }
      return _result
    } finally {
      // Closing in finally releases the statement whether binding, stepping or read returns
      // normally or throws.
      _stmt.close()
    }
  }

  /**
   * This is called once per row, so the name lookups repeat for every row. Reading by name lets it
   * take program columns out of the joined list query; the extra latestVersionNumber and
   * exerciseCount columns are simply not read.
   */
  private fun __entityStatementConverter_WorkoutProgramEntity(statement: SQLiteStatement): WorkoutProgramEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(statement, "trainerAccountId")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(statement, "title")
    val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(statement, "createdAtEpochMillis")
    val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(statement, "updatedAtEpochMillis")
    val _columnIndexOfIsArchived: Int = getColumnIndexOrThrow(statement, "isArchived")
    // isArchived is stored as an integer. 0 maps to false and any other value maps to true.
    return WorkoutProgramEntity(
      id = statement.getText(_columnIndexOfId),
      trainerAccountId = statement.getText(_columnIndexOfTrainerAccountId),
      title = statement.getText(_columnIndexOfTitle),
      createdAtEpochMillis = statement.getLong(_columnIndexOfCreatedAtEpochMillis),
      updatedAtEpochMillis = statement.getLong(_columnIndexOfUpdatedAtEpochMillis),
      isArchived = statement.getLong(_columnIndexOfIsArchived).toInt() != 0,
    )
  }

  private fun __entityStatementConverter_WorkoutProgramVersionEntity(statement: SQLiteStatement): WorkoutProgramVersionEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfProgramId: Int = getColumnIndexOrThrow(statement, "programId")
    val _columnIndexOfVersionNumber: Int = getColumnIndexOrThrow(statement, "versionNumber")
    val _columnIndexOfTitleSnapshot: Int = getColumnIndexOrThrow(statement, "titleSnapshot")
    val _columnIndexOfCreatedByAccountId: Int = getColumnIndexOrThrow(statement, "createdByAccountId")
    val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(statement, "createdAtEpochMillis")
    // versionNumber is read as a 64-bit integer and narrowed to Int, while createdAtEpochMillis
    // stays Long.
    return WorkoutProgramVersionEntity(
      id = statement.getText(_columnIndexOfId),
      programId = statement.getText(_columnIndexOfProgramId),
      versionNumber = statement.getLong(_columnIndexOfVersionNumber).toInt(),
      titleSnapshot = statement.getText(_columnIndexOfTitleSnapshot),
      createdByAccountId = statement.getText(_columnIndexOfCreatedByAccountId),
      createdAtEpochMillis = statement.getLong(_columnIndexOfCreatedAtEpochMillis),
    )
  }

  private fun __entityStatementConverter_WorkoutProgramExerciseEntity(statement: SQLiteStatement): WorkoutProgramExerciseEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(statement, "programVersionId")
    val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(statement, "sortOrder")
    val _columnIndexOfCatalogExerciseId: Int = getColumnIndexOrThrow(statement, "catalogExerciseId")
    val _columnIndexOfNameSnapshot: Int = getColumnIndexOrThrow(statement, "nameSnapshot")
    // sortOrder, targetSets and warmupSetCount are read without a null check, unlike the optional
    // targets and limits further down.
    val _columnIndexOfTargetSets: Int = getColumnIndexOrThrow(statement, "targetSets")
    val _columnIndexOfRepsMin: Int = getColumnIndexOrThrow(statement, "repsMin")
    val _columnIndexOfRepsMax: Int = getColumnIndexOrThrow(statement, "repsMax")
    val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(statement, "durationSeconds")
    val _columnIndexOfDistanceMeters: Int = getColumnIndexOrThrow(statement, "distanceMeters")
    val _columnIndexOfTargetWeightKg: Int = getColumnIndexOrThrow(statement, "targetWeightKg")
    val _columnIndexOfRestSeconds: Int = getColumnIndexOrThrow(statement, "restSeconds")
    val _columnIndexOfWarmupSetCount: Int = getColumnIndexOrThrow(statement, "warmupSetCount")
    val _columnIndexOfSupersetGroupId: Int = getColumnIndexOrThrow(statement, "supersetGroupId")
    // Nullable columns read back as null, never as 0 or an empty string.
    return WorkoutProgramExerciseEntity(
      id = statement.getText(_columnIndexOfId),
      programVersionId = statement.getText(_columnIndexOfProgramVersionId),
      sortOrder = statement.getLong(_columnIndexOfSortOrder).toInt(),
      catalogExerciseId = if (statement.isNull(_columnIndexOfCatalogExerciseId)) null else statement.getText(_columnIndexOfCatalogExerciseId),
      nameSnapshot = statement.getText(_columnIndexOfNameSnapshot),
      targetSets = statement.getLong(_columnIndexOfTargetSets).toInt(),
      repsMin = if (statement.isNull(_columnIndexOfRepsMin)) null else statement.getLong(_columnIndexOfRepsMin).toInt(),
      repsMax = if (statement.isNull(_columnIndexOfRepsMax)) null else statement.getLong(_columnIndexOfRepsMax).toInt(),
      durationSeconds = if (statement.isNull(_columnIndexOfDurationSeconds)) null else statement.getLong(_columnIndexOfDurationSeconds).toInt(),
      distanceMeters = if (statement.isNull(_columnIndexOfDistanceMeters)) null else statement.getLong(_columnIndexOfDistanceMeters).toInt(),
      targetWeightKg = if (statement.isNull(_columnIndexOfTargetWeightKg)) null else statement.getDouble(_columnIndexOfTargetWeightKg),
      restSeconds = if (statement.isNull(_columnIndexOfRestSeconds)) null else statement.getLong(_columnIndexOfRestSeconds).toInt(),
      warmupSetCount = statement.getLong(_columnIndexOfWarmupSetCount).toInt(),
      supersetGroupId = if (statement.isNull(_columnIndexOfSupersetGroupId)) null else statement.getText(_columnIndexOfSupersetGroupId),
    )
  }

  private fun __entityStatementConverter_WorkoutAssignmentEntity(statement: SQLiteStatement): WorkoutAssignmentEntity {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfTrainerAccountId: Int = getColumnIndexOrThrow(statement, "trainerAccountId")
    val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(statement, "clientAccountId")
    val _columnIndexOfProgramVersionId: Int = getColumnIndexOrThrow(statement, "programVersionId")
    val _columnIndexOfScheduledDate: Int = getColumnIndexOrThrow(statement, "scheduledDate")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(statement, "status")
    val _columnIndexOfCreatedAtEpochMillis: Int = getColumnIndexOrThrow(statement, "createdAtEpochMillis")
    val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(statement, "updatedAtEpochMillis")
    // status and scheduledDate are kept as raw text. The ordering in the assignment queries
    // depends on status being spelled exactly 'CANCELLED'.
    return WorkoutAssignmentEntity(
      id = statement.getText(_columnIndexOfId),
      trainerAccountId = statement.getText(_columnIndexOfTrainerAccountId),
      clientAccountId = statement.getText(_columnIndexOfClientAccountId),
      programVersionId = statement.getText(_columnIndexOfProgramVersionId),
      scheduledDate = statement.getText(_columnIndexOfScheduledDate),
      status = statement.getText(_columnIndexOfStatus),
      createdAtEpochMillis = statement.getLong(_columnIndexOfCreatedAtEpochMillis),
      updatedAtEpochMillis = statement.getLong(_columnIndexOfUpdatedAtEpochMillis),
    )
  }

  public companion object {
    /**
     * No converters are needed: every column maps straight to a text, integer or real getter, and
     * Booleans come from 0 and 1.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
