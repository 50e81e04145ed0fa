/*
 * Stores and reads per-account weight entries in the SQLite table client_weight_entries through a
 * RoomDatabase, and keeps sync state beside each entry. A row counts as having unsent changes
 * while localRevision is greater than syncedLocalRevision. A non-null conflictServerRevision marks
 * a row as holding a competing server version in the conflictServer* columns, and a non-null
 * syncErrorMessage records a failed attempt. pendingEntries selects the rows to send, and
 * markSynced, markConflict and markSyncError then write one row's outcome back. The observe*
 * queries return Flows that re-run whenever the table changes, and the merge and resolve methods
 * run the interface's own bodies inside one transaction.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements WeightHistoryDao over the RoomDatabase passed in, with every query binding its
 * parameters by position. The class holds no mutable state: db and the insert adapter are assigned
 * once in init and only read afterwards, so one instance can serve all calls for its database.
 */
@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate", "RemoveRedundantQualifierName")
public class WeightHistoryDao_Impl(
  __db: RoomDatabase,
) : WeightHistoryDao {
  /**
   * Every query, Flow and transaction in this class runs against this database, so the table name
   * used below must exist in its schema.
   */
  private val db: RoomDatabase

  /**
   * Built once in init and reused by every upsert call, so the INSERT text and its binding logic
   * live in one place.
   */
  private val __insertAdapterOfWeightEntryEntity: EntityInsertAdapter<WeightEntryEntity>

  init {
    this.db = __db
    // The adapter pairs the SQL from createQuery with bind, which fills its fifteen placeholders
    // from one entity per insert.
    this.__insertAdapterOfWeightEntryEntity = object : EntityInsertAdapter<WeightEntryEntity>() {
      // INSERT OR REPLACE means a row that clashes on a unique or primary key is deleted and
      // inserted again with the new values. Every one of the fifteen columns is written, so
      // upserting an entity overwrites that row's sync and conflict columns as well as its weight
      // data.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `client_weight_entries` (`id`,`clientAccountId`,`weightKg`,`measuredAtEpochMillis`,`serverRevision`,`localRevision`,`syncedLocalRevision`,`modifiedByAccountId`,`isDeleted`,`syncErrorMessage`,`conflictServerRevision`,`conflictServerWeightKg`,`conflictServerMeasuredAtEpochMillis`,`conflictServerModifiedByAccountId`,`conflictServerIsDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions 1 to 15 must follow the column list in createQuery exactly. Reordering
      // one side without the other would store values in the wrong columns without any error,
      // because most neighbouring columns share a type.
      protected override fun bind(statement: SQLiteStatement, entity: WeightEntryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.clientAccountId)
        statement.bindDouble(3, entity.weightKg)
        statement.bindLong(4, entity.measuredAtEpochMillis)
        // The Int revision is widened to Long because SQLite integer parameters are bound as
        // 64-bit values. Readers narrow it back with toInt.
        statement.bindLong(5, entity.serverRevision.toLong())
        statement.bindLong(6, entity.localRevision)
        statement.bindLong(7, entity.syncedLocalRevision)
        statement.bindText(8, entity.modifiedByAccountId)
        // Booleans are stored as integers 1 and 0. The readers below treat any nonzero value as
        // true, and observeEntries filters on isDeleted = 0.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpSyncErrorMessage: String? = entity.syncErrorMessage
        // A null Kotlin value is written as SQL NULL rather than a default value. The queries
        // depend on this because they test syncErrorMessage and conflictServerRevision with IS
        // NULL and IS NOT NULL.
        if (_tmpSyncErrorMessage == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpSyncErrorMessage)
        }
        // Whether this value is null decides conflict state. Non-null removes the row from
        // pendingEntries and observePendingCount and adds it to observeConflictCount.
        val _tmpConflictServerRevision: Int? = entity.conflictServerRevision
        if (_tmpConflictServerRevision == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpConflictServerRevision.toLong())
        }
        val _tmpConflictServerWeightKg: Double? = entity.conflictServerWeightKg
        if (_tmpConflictServerWeightKg == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpConflictServerWeightKg)
        }
        val _tmpConflictServerMeasuredAtEpochMillis: Long? = entity.conflictServerMeasuredAtEpochMillis
        if (_tmpConflictServerMeasuredAtEpochMillis == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpConflictServerMeasuredAtEpochMillis)
        }
        val _tmpConflictServerModifiedByAccountId: String? = entity.conflictServerModifiedByAccountId
        if (_tmpConflictServerModifiedByAccountId == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpConflictServerModifiedByAccountId)
        }
        // Keeps three states: null is stored as NULL, false as 0 and true as 1. For example, an
        // entity with conflictServerIsDeleted = true binds 1 at position 15.
        val _tmpConflictServerIsDeleted: Int? = entity.conflictServerIsDeleted?.let {
            if (it) 1 else 0
          }
        if (_tmpConflictServerIsDeleted == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpConflictServerIsDeleted.toLong())
        }
      }
    }
  }

  /**
   * Runs the insert on a writable connection (isReadOnly = false) inside a transaction
   * (inTransaction = true). The write therefore either commits completely or not at all, and open
   * Flows on client_weight_entries are re-run afterwards.
   */
  public override suspend fun upsert(entry: WeightEntryEntity): Unit = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfWeightEntryEntity.insert(_connection, entry)
  }

  // Transaction wrappers delegate to the interface's default implementations.
  public override suspend fun mergeRemoteEntries(accountId: String, remoteEntries: List<WeightEntryEntity>): Unit = performInTransactionSuspending(
      db) { super@WeightHistoryDao_Impl.mergeRemoteEntries(accountId, remoteEntries) }

  /**
   * Like mergeRemoteEntries above, the interface body runs inside one transaction, so all of its
   * reads and writes commit together or roll back together if it throws, and it returns that
   * body's Boolean. The super@ qualifier targets the interface body and not this override. Without
   * it, the call would re-enter this wrapper and recurse.
   */
  public override suspend fun resolveKeepLocal(accountId: String, entryId: String): Boolean = performInTransactionSuspending(
      db) { super@WeightHistoryDao_Impl.resolveKeepLocal(accountId, entryId) }

  /**
   * Same transaction wrapping as resolveKeepLocal. Any queries this class makes from inside the
   * interface body share the enclosing transaction, so they see each other's uncommitted changes.
   */
  public override suspend fun resolveUseServer(accountId: String, entryId: String): Boolean = performInTransactionSuspending(
      db) { super@WeightHistoryDao_Impl.resolveUseServer(accountId, entryId) }

  /**
   * Returns a Flow of the account's visible entries, with soft-deleted rows excluded by isDeleted
   * = 0. Entries come newest measurement first. Ties on measuredAtEpochMillis are broken by id
   * descending so the order stays stable: two entries with the same time and ids "a" and "b" come
   * out as "b", then "a".
   */
  public override fun observeEntries(accountId: String): Flow<List<WeightEntryEntity>> {
    val _sql: String =
        "SELECT * FROM client_weight_entries WHERE clientAccountId = ? AND isDeleted = 0 ORDER BY measuredAtEpochMillis DESC, id DESC"
    // createFlow watches only client_weight_entries and runs the block again each time that table
    // is invalidated, so every emission is a complete new list. The false argument means the read
    // is not wrapped in a transaction.
    return createFlow(db, false, arrayOf("client_weight_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when binding or row mapping throws,
      // so the connection is not left holding it.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // Columns are located by name because SELECT * returns them in table order, not in
        // constructor order. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "measuredAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "modifiedByAccountId")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _columnIndexOfConflictServerRevision: Int = getColumnIndexOrThrow(_stmt, "conflictServerRevision")
        val _columnIndexOfConflictServerWeightKg: Int = getColumnIndexOrThrow(_stmt, "conflictServerWeightKg")
        val _columnIndexOfConflictServerMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "conflictServerMeasuredAtEpochMillis")
        val _columnIndexOfConflictServerModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "conflictServerModifiedByAccountId")
        val _columnIndexOfConflictServerIsDeleted: Int = getColumnIndexOrThrow(_stmt, "conflictServerIsDeleted")
        // An account with no matching rows produces an empty list, so the Flow emits an empty list
        // and never null.
        val _result: MutableList<WeightEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WeightEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpMeasuredAtEpochMillis: Long
          _tmpMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfMeasuredAtEpochMillis)
          val _tmpServerRevision: Int
          // The column is read as a 64-bit Long and narrowed to the entity's Int with toInt, which
          // keeps the low 32 bits.
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpModifiedByAccountId: String
          _tmpModifiedByAccountId = _stmt.getText(_columnIndexOfModifiedByAccountId)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          // Any nonzero stored value maps to true. Because the WHERE clause keeps only rows
          // holding 0, this is always false in this query.
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          val _tmpConflictServerRevision: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerRevision)) {
            _tmpConflictServerRevision = null
          } else {
            _tmpConflictServerRevision = _stmt.getLong(_columnIndexOfConflictServerRevision).toInt()
          }
          val _tmpConflictServerWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfConflictServerWeightKg)) {
            _tmpConflictServerWeightKg = null
          } else {
            _tmpConflictServerWeightKg = _stmt.getDouble(_columnIndexOfConflictServerWeightKg)
          }
          val _tmpConflictServerMeasuredAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfConflictServerMeasuredAtEpochMillis)) {
            _tmpConflictServerMeasuredAtEpochMillis = null
          } else {
            _tmpConflictServerMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfConflictServerMeasuredAtEpochMillis)
          }
          val _tmpConflictServerModifiedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfConflictServerModifiedByAccountId)) {
            _tmpConflictServerModifiedByAccountId = null
          } else {
            _tmpConflictServerModifiedByAccountId = _stmt.getText(_columnIndexOfConflictServerModifiedByAccountId)
          }
          val _tmpConflictServerIsDeleted: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerIsDeleted)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfConflictServerIsDeleted).toInt()
          }
          // NULL stays null, 0 becomes false, and any other integer becomes true, which mirrors
          // the three-state binding in the insert adapter.
          _tmpConflictServerIsDeleted = _tmp_1?.let { it != 0 }
          // Arguments are passed by position, so their order must match WeightEntryEntity's
          // constructor parameters. Swapping two arguments of the same type would compile and give
          // wrong data.
          _item = WeightEntryEntity(_tmpId,_tmpClientAccountId,_tmpWeightKg,_tmpMeasuredAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpModifiedByAccountId,_tmpIsDeleted,_tmpSyncErrorMessage,_tmpConflictServerRevision,_tmpConflictServerWeightKg,_tmpConflictServerMeasuredAtEpochMillis,_tmpConflictServerModifiedByAccountId,_tmpConflictServerIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both the account and the entry id must match, so an id that belongs to another account returns
   * null. The read uses performSuspending with isReadOnly = true and no transaction, and LIMIT 1
   * stops after the first row.
   */
  public override suspend fun findEntry(accountId: String, entryId: String): WeightEntryEntity? {
    val _sql: String =
        "SELECT * FROM client_weight_entries WHERE clientAccountId = ? AND id = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindText(_argIndex, entryId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "measuredAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "modifiedByAccountId")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _columnIndexOfConflictServerRevision: Int = getColumnIndexOrThrow(_stmt, "conflictServerRevision")
        val _columnIndexOfConflictServerWeightKg: Int = getColumnIndexOrThrow(_stmt, "conflictServerWeightKg")
        val _columnIndexOfConflictServerMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "conflictServerMeasuredAtEpochMillis")
        val _columnIndexOfConflictServerModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "conflictServerModifiedByAccountId")
        val _columnIndexOfConflictServerIsDeleted: Int = getColumnIndexOrThrow(_stmt, "conflictServerIsDeleted")
        val _result: WeightEntryEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpMeasuredAtEpochMillis: Long
          _tmpMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfMeasuredAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpModifiedByAccountId: String
          _tmpModifiedByAccountId = _stmt.getText(_columnIndexOfModifiedByAccountId)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          val _tmpConflictServerRevision: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerRevision)) {
            _tmpConflictServerRevision = null
          } else {
            _tmpConflictServerRevision = _stmt.getLong(_columnIndexOfConflictServerRevision).toInt()
          }
          val _tmpConflictServerWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfConflictServerWeightKg)) {
            _tmpConflictServerWeightKg = null
          } else {
            _tmpConflictServerWeightKg = _stmt.getDouble(_columnIndexOfConflictServerWeightKg)
          }
          val _tmpConflictServerMeasuredAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfConflictServerMeasuredAtEpochMillis)) {
            _tmpConflictServerMeasuredAtEpochMillis = null
          } else {
            _tmpConflictServerMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfConflictServerMeasuredAtEpochMillis)
          }
          val _tmpConflictServerModifiedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfConflictServerModifiedByAccountId)) {
            _tmpConflictServerModifiedByAccountId = null
          } else {
            _tmpConflictServerModifiedByAccountId = _stmt.getText(_columnIndexOfConflictServerModifiedByAccountId)
          }
          val _tmpConflictServerIsDeleted: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerIsDeleted)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfConflictServerIsDeleted).toInt()
          }
          _tmpConflictServerIsDeleted = _tmp_1?.let { it != 0 }
          _result = WeightEntryEntity(_tmpId,_tmpClientAccountId,_tmpWeightKg,_tmpMeasuredAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpModifiedByAccountId,_tmpIsDeleted,_tmpSyncErrorMessage,_tmpConflictServerRevision,_tmpConflictServerWeightKg,_tmpConflictServerMeasuredAtEpochMillis,_tmpConflictServerModifiedByAccountId,_tmpConflictServerIsDeleted)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects at most limit rows of this account that have unsent local changes and no stored
   * conflict. Deleted rows are included because nothing filters isDeleted. For example,
   * localRevision 3 with syncedLocalRevision 2 is included, 3 with 3 is not, and 4 with 2 is
   * skipped when conflictServerRevision holds 7. Rows come oldest measurement first, with ties
   * broken by id ascending.
   */
  public override suspend fun pendingEntries(accountId: String, limit: Int): List<WeightEntryEntity> {
    val _sql: String =
        "SELECT * FROM client_weight_entries WHERE clientAccountId = ? AND localRevision > syncedLocalRevision AND conflictServerRevision IS NULL ORDER BY measuredAtEpochMillis, id LIMIT ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        // Under standard SQLite rules, a limit of 0 returns an empty list and a negative limit
        // places no bound on the rows.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "measuredAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "modifiedByAccountId")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _columnIndexOfConflictServerRevision: Int = getColumnIndexOrThrow(_stmt, "conflictServerRevision")
        val _columnIndexOfConflictServerWeightKg: Int = getColumnIndexOrThrow(_stmt, "conflictServerWeightKg")
        val _columnIndexOfConflictServerMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "conflictServerMeasuredAtEpochMillis")
        val _columnIndexOfConflictServerModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "conflictServerModifiedByAccountId")
        val _columnIndexOfConflictServerIsDeleted: Int = getColumnIndexOrThrow(_stmt, "conflictServerIsDeleted")
        // An empty result means nothing is waiting to be sent for this account.
        val _result: MutableList<WeightEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WeightEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpMeasuredAtEpochMillis: Long
          _tmpMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfMeasuredAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpModifiedByAccountId: String
          _tmpModifiedByAccountId = _stmt.getText(_columnIndexOfModifiedByAccountId)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          val _tmpConflictServerRevision: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerRevision)) {
            _tmpConflictServerRevision = null
          } else {
            _tmpConflictServerRevision = _stmt.getLong(_columnIndexOfConflictServerRevision).toInt()
          }
          val _tmpConflictServerWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfConflictServerWeightKg)) {
            _tmpConflictServerWeightKg = null
          } else {
            _tmpConflictServerWeightKg = _stmt.getDouble(_columnIndexOfConflictServerWeightKg)
          }
          val _tmpConflictServerMeasuredAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfConflictServerMeasuredAtEpochMillis)) {
            _tmpConflictServerMeasuredAtEpochMillis = null
          } else {
            _tmpConflictServerMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfConflictServerMeasuredAtEpochMillis)
          }
          val _tmpConflictServerModifiedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfConflictServerModifiedByAccountId)) {
            _tmpConflictServerModifiedByAccountId = null
          } else {
            _tmpConflictServerModifiedByAccountId = _stmt.getText(_columnIndexOfConflictServerModifiedByAccountId)
          }
          val _tmpConflictServerIsDeleted: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerIsDeleted)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfConflictServerIsDeleted).toInt()
          }
          _tmpConflictServerIsDeleted = _tmp_1?.let { it != 0 }
          _item = WeightEntryEntity(_tmpId,_tmpClientAccountId,_tmpWeightKg,_tmpMeasuredAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpModifiedByAccountId,_tmpIsDeleted,_tmpSyncErrorMessage,_tmpConflictServerRevision,_tmpConflictServerWeightKg,_tmpConflictServerMeasuredAtEpochMillis,_tmpConflictServerModifiedByAccountId,_tmpConflictServerIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same revision test and ordering as pendingEntries but does not exclude rows in
   * conflict. A row with conflictServerRevision 7, localRevision 4 and syncedLocalRevision 2
   * appears here but not in pendingEntries. Soft-deleted rows are included as well.
   */
  public override suspend fun exportLocalChanges(accountId: String, limit: Int): List<WeightEntryEntity> {
    val _sql: String =
        "SELECT * FROM client_weight_entries WHERE clientAccountId = ? AND localRevision > syncedLocalRevision ORDER BY measuredAtEpochMillis, id LIMIT ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "measuredAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLocalRevision: Int = getColumnIndexOrThrow(_stmt, "localRevision")
        val _columnIndexOfSyncedLocalRevision: Int = getColumnIndexOrThrow(_stmt, "syncedLocalRevision")
        val _columnIndexOfModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "modifiedByAccountId")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncErrorMessage: Int = getColumnIndexOrThrow(_stmt, "syncErrorMessage")
        val _columnIndexOfConflictServerRevision: Int = getColumnIndexOrThrow(_stmt, "conflictServerRevision")
        val _columnIndexOfConflictServerWeightKg: Int = getColumnIndexOrThrow(_stmt, "conflictServerWeightKg")
        val _columnIndexOfConflictServerMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "conflictServerMeasuredAtEpochMillis")
        val _columnIndexOfConflictServerModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "conflictServerModifiedByAccountId")
        val _columnIndexOfConflictServerIsDeleted: Int = getColumnIndexOrThrow(_stmt, "conflictServerIsDeleted")
        val _result: MutableList<WeightEntryEntity> = mutableListOf()
        // Each row's mapping matches the other list queries exactly, so a column added to the
        // table must be mapped in all three loops and in findEntry.
        while (_stmt.step()) {
          val _item: WeightEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          val _tmpMeasuredAtEpochMillis: Long
          _tmpMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfMeasuredAtEpochMillis)
          val _tmpServerRevision: Int
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpLocalRevision: Long
          _tmpLocalRevision = _stmt.getLong(_columnIndexOfLocalRevision)
          val _tmpSyncedLocalRevision: Long
          _tmpSyncedLocalRevision = _stmt.getLong(_columnIndexOfSyncedLocalRevision)
          val _tmpModifiedByAccountId: String
          _tmpModifiedByAccountId = _stmt.getText(_columnIndexOfModifiedByAccountId)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfSyncErrorMessage)) {
            _tmpSyncErrorMessage = null
          } else {
            _tmpSyncErrorMessage = _stmt.getText(_columnIndexOfSyncErrorMessage)
          }
          val _tmpConflictServerRevision: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerRevision)) {
            _tmpConflictServerRevision = null
          } else {
            _tmpConflictServerRevision = _stmt.getLong(_columnIndexOfConflictServerRevision).toInt()
          }
          val _tmpConflictServerWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfConflictServerWeightKg)) {
            _tmpConflictServerWeightKg = null
          } else {
            _tmpConflictServerWeightKg = _stmt.getDouble(_columnIndexOfConflictServerWeightKg)
          }
          val _tmpConflictServerMeasuredAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfConflictServerMeasuredAtEpochMillis)) {
            _tmpConflictServerMeasuredAtEpochMillis = null
          } else {
            _tmpConflictServerMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfConflictServerMeasuredAtEpochMillis)
          }
          val _tmpConflictServerModifiedByAccountId: String?
          if (_stmt.isNull(_columnIndexOfConflictServerModifiedByAccountId)) {
            _tmpConflictServerModifiedByAccountId = null
          } else {
            _tmpConflictServerModifiedByAccountId = _stmt.getText(_columnIndexOfConflictServerModifiedByAccountId)
          }
          val _tmpConflictServerIsDeleted: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfConflictServerIsDeleted)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfConflictServerIsDeleted).toInt()
          }
          _tmpConflictServerIsDeleted = _tmp_1?.let { it != 0 }
          _item = WeightEntryEntity(_tmpId,_tmpClientAccountId,_tmpWeightKg,_tmpMeasuredAtEpochMillis,_tmpServerRevision,_tmpLocalRevision,_tmpSyncedLocalRevision,_tmpModifiedByAccountId,_tmpIsDeleted,_tmpSyncErrorMessage,_tmpConflictServerRevision,_tmpConflictServerWeightKg,_tmpConflictServerMeasuredAtEpochMillis,_tmpConflictServerModifiedByAccountId,_tmpConflictServerIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows with the same filter as pendingEntries but without a limit, so the count can be
   * larger than one batch. For example, with 120 pending rows and pendingEntries called with limit
   * 50, this emits 120 and the first batch holds 50.
   */
  public override fun observePendingCount(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM client_weight_entries WHERE clientAccountId = ? AND localRevision > syncedLocalRevision AND conflictServerRevision IS NULL"
    return createFlow(db, false, arrayOf("client_weight_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        // COUNT(*) with no GROUP BY always yields one row, so the else branch only supplies 0 as a
        // fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // Index 0 is the only column the query returns, the count itself.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row of the account with a non-null syncErrorMessage, deleted or not. markConflict
   * also sets this message, so a conflicted row is counted both here and in observeConflictCount.
   */
  public override fun observeSyncErrorCount(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM client_weight_entries WHERE clientAccountId = ? AND syncErrorMessage IS NOT NULL"
    return createFlow(db, false, arrayOf("client_weight_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows whose conflictServerRevision is set. After markConflict, which always writes a
   * non-null revision, the row is counted here until something sets that column back to NULL.
   */
  public override fun observeConflictCount(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM client_weight_entries WHERE clientAccountId = ? AND conflictServerRevision IS NOT NULL"
    return createFlow(db, false, arrayOf("client_weight_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Always stores the server revision and clears syncErrorMessage. syncedLocalRevision and
   * modifiedByAccountId change only if localRevision still equals the revision that was sent.
   * Example: if revision 5 was sent and the user edited the row to 6 meanwhile,
   * syncedLocalRevision keeps its old value and the row stays pending. If localRevision is still
   * 5, syncedLocalRevision becomes 5 and the row leaves pendingEntries. The conflict columns are
   * not changed.
   */
  public override suspend fun markSynced(
    accountId: String,
    entryId: String,
    sentLocalRevision: Long,
    serverRevision: Int,
    modifiedByAccountId: String,
  ): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String =
        "UPDATE client_weight_entries SET serverRevision = ?, syncedLocalRevision = CASE WHEN localRevision = ? THEN ? ELSE syncedLocalRevision END, modifiedByAccountId = CASE WHEN localRevision = ? THEN ? ELSE modifiedByAccountId END, syncErrorMessage = NULL WHERE clientAccountId = ? AND id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Positions follow the placeholders in order: 1 is the server revision, 2 and 4 are compared
      // with localRevision, 3 is the new synced value, 5 is the modifier, and 6 and 7 select the
      // row.
      _stmt.bindLong(_argIndex, serverRevision.toLong())
      _argIndex = 2
      // sentLocalRevision is bound three times because each ? is a separate parameter. It serves
      // once as the new value and twice in the CASE tests.
      _stmt.bindLong(_argIndex, sentLocalRevision)
      _argIndex = 3
      _stmt.bindLong(_argIndex, sentLocalRevision)
      _argIndex = 4
      _stmt.bindLong(_argIndex, sentLocalRevision)
      _argIndex = 5
      _stmt.bindText(_argIndex, modifiedByAccountId)
      _argIndex = 6
      _stmt.bindText(_argIndex, accountId)
      _argIndex = 7
      _stmt.bindText(_argIndex, entryId)
      // A single step runs the UPDATE. If no row matches the account and id, nothing changes and
      // no error is raised, since the Unit return gives no affected-row count.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Records the server's competing version in the conflictServer* columns and stores message in
   * syncErrorMessage. The local values and revisions are left untouched. Because serverRevision is
   * not nullable, conflictServerRevision always becomes non-null. This removes the row from
   * pendingEntries and observePendingCount and adds it to observeConflictCount and
   * observeSyncErrorCount.
   */
  public override suspend fun markConflict(
    accountId: String,
    entryId: String,
    message: String,
    serverRevision: Int,
    weightKg: Double?,
    measuredAtEpochMillis: Long?,
    modifiedByAccountId: String?,
    isDeleted: Boolean?,
  ): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String =
        "UPDATE client_weight_entries SET syncErrorMessage = ?, conflictServerRevision = ?, conflictServerWeightKg = ?, conflictServerMeasuredAtEpochMillis = ?, conflictServerModifiedByAccountId = ?, conflictServerIsDeleted = ? WHERE clientAccountId = ? AND id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, message)
      _argIndex = 2
      _stmt.bindLong(_argIndex, serverRevision.toLong())
      _argIndex = 3
      // Each nullable server value is written as SQL NULL when absent. Any conflict value stored
      // earlier in that column is therefore replaced and not kept.
      if (weightKg == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindDouble(_argIndex, weightKg)
      }
      _argIndex = 4
      if (measuredAtEpochMillis == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, measuredAtEpochMillis)
      }
      _argIndex = 5
      if (modifiedByAccountId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, modifiedByAccountId)
      }
      _argIndex = 6
      // true is bound as 1, false as 0 and null as NULL, matching the insert adapter's encoding of
      // conflictServerIsDeleted.
      val _tmp: Int? = isDeleted?.let { if (it) 1 else 0 }
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmp.toLong())
      }
      _argIndex = 7
      _stmt.bindText(_argIndex, accountId)
      _argIndex = 8
      // The WHERE clause requires both the account and the id, so an entry id from another account
      // leaves that row unchanged.
      _stmt.bindText(_argIndex, entryId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets only syncErrorMessage. Revisions and conflict columns are unchanged, so a row that was
   * pending remains in pendingEntries and is now also counted by observeSyncErrorCount, until
   * markSynced clears the message.
   */
  public override suspend fun markSyncError(
    accountId: String,
    entryId: String,
    message: String,
  ): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String =
        "UPDATE client_weight_entries SET syncErrorMessage = ? WHERE clientAccountId = ? AND id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, message)
      _argIndex = 2
      _stmt.bindText(_argIndex, accountId)
      _argIndex = 3
      _stmt.bindText(_argIndex, entryId)
      // Like the other updates, this changes nothing and raises no error when the account and id
      // match no row.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports that this DAO needs no type converter classes, because every boolean is converted to
   * and from an integer in the code above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
