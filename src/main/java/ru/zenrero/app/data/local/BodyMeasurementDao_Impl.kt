/*
 * Runs BodyMeasurementDao's queries against a RoomDatabase by preparing SQLite statements on
 * connections lent out by Room's helpers. Writes go through performSuspending as non-read-only
 * work inside a transaction. observeEntries wraps its query in createFlow, so the list is read
 * again whenever client_body_measurements changes. replaceFromServer runs the interface's default
 * body inside performInTransactionSuspending, so its delete and insert share one transaction.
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

public class BodyMeasurementDao_Impl(
  __db: RoomDatabase,
) : BodyMeasurementDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBodyMeasurementEntity: EntityInsertAdapter<BodyMeasurementEntity>

  init {
    this.__db = __db
    // This is the only adapter here. insertAll hands it the whole list in one call, so every row
    // is written on one connection within one transaction.
    this.__insertAdapterOfBodyMeasurementEntity = BodyMeasurementInsertAdapter()
  }

  public override suspend fun insertAll(entries: List<BodyMeasurementEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBodyMeasurementEntity.insert(_connection, entries)
  }

  public override suspend fun replaceFromServer(accountId: String, entries: List<BodyMeasurementEntity>): Unit = performInTransactionSuspending(__db) {
    // With an empty list only the delete runs, which leaves the account with no rows. An exception
    // from either step rolls both steps back.
    super@BodyMeasurementDao_Impl.replaceFromServer(accountId, entries)
  }

  public override fun observeEntries(clientAccountId: String): Flow<List<BodyMeasurementEntity>> {
    val _sql: String = "SELECT * FROM client_body_measurements WHERE clientAccountId = ? ORDER BY measuredAtEpochMillis DESC, site"
    // The flow watches the whole table, so a write for any account re-runs this query and emits a
    // fresh list for this account.
    return createFlow(__db, false, arrayOf("client_body_measurements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientAccountId)
        // Columns are looked up by name once per query run. A missing column throws rather than
        // letting a wrong column be read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientAccountId: Int = getColumnIndexOrThrow(_stmt, "clientAccountId")
        val _columnIndexOfSite: Int = getColumnIndexOrThrow(_stmt, "site")
        val _columnIndexOfCircumferenceCm: Int = getColumnIndexOrThrow(_stmt, "circumferenceCm")
        val _columnIndexOfMeasuredAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "measuredAtEpochMillis")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfModifiedByAccountId: Int = getColumnIndexOrThrow(_stmt, "modifiedByAccountId")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMillis")
        val _result: MutableList<BodyMeasurementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BodyMeasurementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpClientAccountId: String
          _tmpClientAccountId = _stmt.getText(_columnIndexOfClientAccountId)
          val _tmpSite: String
          _tmpSite = _stmt.getText(_columnIndexOfSite)
          val _tmpCircumferenceCm: Double
          _tmpCircumferenceCm = _stmt.getDouble(_columnIndexOfCircumferenceCm)
          val _tmpMeasuredAtEpochMillis: Long
          _tmpMeasuredAtEpochMillis = _stmt.getLong(_columnIndexOfMeasuredAtEpochMillis)
          val _tmpServerRevision: Int
          // The revision is read as a 64-bit integer and narrowed to the entity's Int.
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision).toInt()
          val _tmpModifiedByAccountId: String
          _tmpModifiedByAccountId = _stmt.getText(_columnIndexOfModifiedByAccountId)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          // The arguments are positional, so their order has to match the entity constructor's
          // parameter order.
          _item = BodyMeasurementEntity(_tmpId,_tmpClientAccountId,_tmpSite,_tmpCircumferenceCm,_tmpMeasuredAtEpochMillis,_tmpServerRevision,_tmpModifiedByAccountId,_tmpUpdatedAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a read throws partway through the
        // loop.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteForAccount(accountId: String): Unit {
    val _sql: String = "DELETE FROM client_body_measurements WHERE clientAccountId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // A single step executes the delete. No matching rows is not an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column above is read with a plain text, integer or real
     * getter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
