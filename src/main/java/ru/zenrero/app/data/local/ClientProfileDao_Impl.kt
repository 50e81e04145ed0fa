/*
 * Implements ClientProfileDao over a RoomDatabase. Each method runs inside performSuspending: the
 * insert reuses an adapter built once in init, while the lookup and the delete prepare a
 * statement, bind accountId and step it. The statement is closed in finally so it is released even
 * when binding or reading throws.
 */
package ru.zenrero.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import kotlin.reflect.KClass

public class ClientProfileDao_Impl(
  __db: RoomDatabase,
) : ClientProfileDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfClientProfileEntity: EntityInsertAdapter<ClientProfileEntity>
  init {
    this.__db = __db
    // Binds six columns in declared order. The Int fields are widened to long, and findByAccountId
    // narrows them back.
    this.__insertAdapterOfClientProfileEntity = object : EntityInsertAdapter<ClientProfileEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `client_profiles` (`accountId`,`heightCm`,`weightKg`,`age`,`goal`,`updatedAtEpochMillis`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClientProfileEntity) {
        statement.bindText(1, entity.accountId)
        statement.bindLong(2, entity.heightCm.toLong())
        statement.bindLong(3, entity.weightKg.toLong())
        statement.bindLong(4, entity.age.toLong())
        statement.bindText(5, entity.goal)
        statement.bindLong(6, entity.updatedAtEpochMillis)
      }
    }
  }

  /**
   * The flags mean not read-only and inside a transaction, so the replace is atomic.
   */
  public override suspend fun upsert(profile: ClientProfileEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClientProfileEntity.insert(_connection, profile)
  }

  public override suspend fun findByAccountId(accountId: String): ClientProfileEntity? {
    val _sql: String = "SELECT * FROM client_profiles WHERE accountId = ? LIMIT 1"
    // Read-only access with no transaction is enough for a single select.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // Resolving every column up front makes a schema mismatch throw before any value is read.
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfHeightCm: Int = getColumnIndexOrThrow(_stmt, "heightCm")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMillis")
        val _result: ClientProfileEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpHeightCm: Int
          // The stored long is narrowed to Int. A value outside Int range would wrap.
          _tmpHeightCm = _stmt.getLong(_columnIndexOfHeightCm).toInt()
          val _tmpWeightKg: Int
          _tmpWeightKg = _stmt.getLong(_columnIndexOfWeightKg).toInt()
          val _tmpAge: Int
          _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          val _tmpGoal: String
          _tmpGoal = _stmt.getText(_columnIndexOfGoal)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _result = ClientProfileEntity(_tmpAccountId,_tmpHeightCm,_tmpWeightKg,_tmpAge,_tmpGoal,_tmpUpdatedAtEpochMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByAccountId(accountId: String): Unit {
    val _sql: String = "DELETE FROM client_profiles WHERE accountId = ?"
    // Runs as a write inside a transaction. Zero matching rows is not an error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // Executes the delete once. The step result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list: every column maps to text or an integer, so no converters are
     * involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
