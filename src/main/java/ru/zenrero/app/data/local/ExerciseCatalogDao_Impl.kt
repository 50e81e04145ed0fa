/*
 * Reads and writes the exercise_catalog table through a Room database. There is one insert path
 * that adds only rows whose id is not yet stored, one suspending lookup by id, and two Flows that
 * rerun their query whenever the table changes. Each read prepares a statement on a connection
 * lent by the database, binds arguments by position, maps rows by column name and closes the
 * statement in a finally block. The insert writes the boolean as 1 or 0, and the readers turn any
 * nonzero value back into true.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length")
class ExerciseCatalogDao_Impl(
    __db: RoomDatabase,
) : ExerciseCatalogDao {
    /**
     * Database that lends connections to every query and to the insert; set once in init.
     */
    private val __db: RoomDatabase
    /**
     * Built once in init and reused by every insertIfMissing call, so the SQL text and the bind
     * order live in one place.
     */
    private val __insertAdapterOfExerciseCatalogEntity: EntityInsertAdapter<ExerciseCatalogEntity>

    init {
        this.__db = __db
        this.__insertAdapterOfExerciseCatalogEntity =
            object : EntityInsertAdapter<ExerciseCatalogEntity>() {
                // OR IGNORE skips a row whose id already exists without raising an error, leaving
                // the stored row unchanged; the eight placeholders match the bind indexes below in
                // order.
                protected override fun createQuery(): String =
                    "INSERT OR IGNORE INTO `exercise_catalog` (`id`,`name`,`muscleGroup`,`equipment`,`description`,`movementType`,`searchText`,`isBuiltIn`) VALUES (?,?,?,?,?,?,?,?)"

                protected override fun bind(statement: SQLiteStatement, entity: ExerciseCatalogEntity) {
                    statement.bindText(1, entity.id)
                    statement.bindText(2, entity.name)
                    statement.bindText(3, entity.muscleGroup)
                    statement.bindText(4, entity.equipment)
                    statement.bindText(5, entity.description)
                    statement.bindText(6, entity.movementType)
                    statement.bindText(7, entity.searchText)
                    // SQLite has no boolean type, so the flag is stored as 1 or 0 in slot 8.
                    val _tmp: Int = if (entity.isBuiltIn) 1 else 0
                    statement.bindLong(8, _tmp.toLong())
                }
            }
    }

    /**
     * Runs on a writable connection inside a transaction, so a failing statement rolls back the
     * whole list rather than leaving part of it inserted; an empty list writes nothing.
     */
    override suspend fun insertIfMissing(exercises: List<ExerciseCatalogEntity>) =
        performSuspending(
            __db,
            false,
            true,
        ) { _connection: SQLiteConnection ->
            __insertAdapterOfExerciseCatalogEntity.insert(_connection, exercises)
        }

    override suspend fun exerciseById(exerciseId: String): ExerciseCatalogEntity? {
        val _sql: String = "SELECT * FROM exercise_catalog WHERE id = ? LIMIT 1"
        // Uses a read-only connection without a transaction, since the work is a single SELECT.
        return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, exerciseId)
                // Columns are found by name rather than position, so a missing column throws here
                // instead of being read from the wrong index.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfMuscleGroup: Int = getColumnIndexOrThrow(_stmt, "muscleGroup")
                val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfMovementType: Int = getColumnIndexOrThrow(_stmt, "movementType")
                val _columnIndexOfSearchText: Int = getColumnIndexOrThrow(_stmt, "searchText")
                val _columnIndexOfIsBuiltIn: Int = getColumnIndexOrThrow(_stmt, "isBuiltIn")
                val _result: ExerciseCatalogEntity?
                if (_stmt.step()) {
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpMuscleGroup: String
                    _tmpMuscleGroup = _stmt.getText(_columnIndexOfMuscleGroup)
                    val _tmpEquipment: String
                    _tmpEquipment = _stmt.getText(_columnIndexOfEquipment)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpMovementType: String
                    _tmpMovementType = _stmt.getText(_columnIndexOfMovementType)
                    val _tmpSearchText: String
                    _tmpSearchText = _stmt.getText(_columnIndexOfSearchText)
                    val _tmpIsBuiltIn: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsBuiltIn).toInt()
                    // Any nonzero value counts as true: 1 or 2 gives true, and only 0 gives false.
                    _tmpIsBuiltIn = _tmp != 0
                    _result = ExerciseCatalogEntity(
                        id = _tmpId,
                        name = _tmpName,
                        muscleGroup = _tmpMuscleGroup,
                        equipment = _tmpEquipment,
                        description = _tmpDescription,
                        movementType = _tmpMovementType,
                        searchText = _tmpSearchText,
                        isBuiltIn = _tmpIsBuiltIn,
                    )
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closed in finally so the statement is released even when binding or reading
                // throws.
                _stmt.close()
            }
        }
    }

    /**
     * Emits a new list each time exercise_catalog changes, because createFlow is given that table
     * name to watch; the query does not run in a transaction.
     */
    override fun observeExercises(searchText: String, muscleGroup: String?): Flow<List<ExerciseCatalogEntity>> {
        // An empty searchText passes every row; otherwise the stored searchText is lowercased, ё
        // is folded to е, and the result must contain the argument, which is bound unchanged, with
        // any % or _ in it acting as LIKE wildcards. A null muscleGroup makes the second test true
        // for every row. Example: searchText "press" with muscleGroup null returns all rows whose
        // normalized searchText contains press, sorted by muscleGroup and then name.
        val _sql: String =
            "SELECT * FROM exercise_catalog\n            WHERE (? = '' OR replace(lower(searchText), 'ё', 'е') LIKE '%' || ? || '%')\n              AND (? IS NULL OR muscleGroup = ?)\n            ORDER BY muscleGroup, name"
        return createFlow(
            __db,
            false,
            arrayOf("exercise_catalog"),
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Each ? is numbered on its own, so searchText fills slots 1 and 2 and muscleGroup
                // fills slots 3 and 4.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, searchText)
                _argIndex = 2
                _stmt.bindText(_argIndex, searchText)
                _argIndex = 3
                // A null muscleGroup must be bound as SQL NULL so that the ? IS NULL test passes
                // and no group filter applies.
                if (muscleGroup == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, muscleGroup)
                }
                _argIndex = 4
                if (muscleGroup == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, muscleGroup)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfMuscleGroup: Int = getColumnIndexOrThrow(_stmt, "muscleGroup")
                val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfMovementType: Int = getColumnIndexOrThrow(_stmt, "movementType")
                val _columnIndexOfSearchText: Int = getColumnIndexOrThrow(_stmt, "searchText")
                val _columnIndexOfIsBuiltIn: Int = getColumnIndexOrThrow(_stmt, "isBuiltIn")
                val _result: MutableList<ExerciseCatalogEntity> = mutableListOf()
                // Collects every matching row; no match yields an empty list, never null.
                while (_stmt.step()) {
                    val _item: ExerciseCatalogEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpMuscleGroup: String
                    _tmpMuscleGroup = _stmt.getText(_columnIndexOfMuscleGroup)
                    val _tmpEquipment: String
                    _tmpEquipment = _stmt.getText(_columnIndexOfEquipment)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpMovementType: String
                    _tmpMovementType = _stmt.getText(_columnIndexOfMovementType)
                    val _tmpSearchText: String
                    _tmpSearchText = _stmt.getText(_columnIndexOfSearchText)
                    val _tmpIsBuiltIn: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsBuiltIn).toInt()
                    _tmpIsBuiltIn = _tmp != 0
                    _item = ExerciseCatalogEntity(
                        id = _tmpId,
                        name = _tmpName,
                        muscleGroup = _tmpMuscleGroup,
                        equipment = _tmpEquipment,
                        description = _tmpDescription,
                        movementType = _tmpMovementType,
                        searchText = _tmpSearchText,
                        isBuiltIn = _tmpIsBuiltIn,
                    )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits the sorted, de-duplicated muscle groups again whenever exercise_catalog changes; an
     * empty table gives an empty list.
     */
    override fun observeMuscleGroups(): Flow<List<String>> {
        val _sql: String = "SELECT DISTINCT muscleGroup FROM exercise_catalog ORDER BY muscleGroup"
        return createFlow(
            __db,
            false,
            arrayOf("exercise_catalog"),
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: MutableList<String> = mutableListOf()
                while (_stmt.step()) {
                    val _item: String
                    // The query selects a single column, so index 0 is always muscleGroup.
                    _item = _stmt.getText(0)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    companion object {
        /**
         * No type converters are needed, since every column is text or a boolean stored as an
         * integer.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
