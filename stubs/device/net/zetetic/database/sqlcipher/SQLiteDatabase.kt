// Stand-in for SQLCipher for Android (net.zetetic:sqlcipher-android), class
// net.zetetic.database.sqlcipher.SQLiteDatabase: the members the app calls, delegating to the
// platform SQLite (android.database.sqlite) with NO encryption. Keys and passwords are accepted
// and ignored, so every file it writes is a plain SQLite database.
package net.zetetic.database.sqlcipher

import android.database.Cursor
import android.database.DatabaseErrorHandler
import java.io.Closeable
import java.io.File

class SQLiteDatabase private constructor(
    private val database: android.database.sqlite.SQLiteDatabase,
) : Closeable {

    fun execSQL(sql: String) {
        database.execSQL(sql)
    }

    /** `ATTACH DATABASE ? AS name KEY ?`: the KEY clause and its argument are dropped. */
    fun execSQL(sql: String, bindArgs: Array<out Any?>) {
        val keyClause = ATTACH_KEY.find(sql)
        if (keyClause != null) {
            database.execSQL(sql.substring(0, keyClause.range.first), bindArgs.copyOf(bindArgs.size - 1))
        } else {
            database.execSQL(sql, bindArgs)
        }
    }

    /** Runs SQL as given; `SELECT sqlcipher_export('schema')` is carried out here (see [export]). */
    fun rawExecSQL(sql: String) {
        val export = SQLCIPHER_EXPORT.matchEntire(sql.trim())
        if (export != null) {
            export(export.groupValues[1])
        } else {
            database.execSQL(sql)
        }
    }

    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor = database.rawQuery(sql, selectionArgs)

    override fun close() {
        database.close()
    }

    /**
     * What sqlcipher_export does, without the cipher: creates every table of `main` in the attached
     * schema, copies all rows, then creates the indices, views and triggers, and copies
     * sqlite_sequence. The user_version is not copied (the caller sets it).
     */
    private fun export(schema: String) {
        val target = quote(schema)
        val objects = database.rawQuery(
            "SELECT type, name, sql FROM main.sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%' " +
                "ORDER BY CASE type WHEN 'table' THEN 0 WHEN 'index' THEN 1 ELSE 2 END, rowid",
            null,
        ).use { cursor ->
            buildList { while (cursor.moveToNext()) add(Triple(cursor.getString(0), cursor.getString(1), cursor.getString(2))) }
        }
        database.beginTransaction()
        try {
            objects.filter { it.first == "table" }.forEach { (_, _, sql) -> database.execSQL(qualify(sql, target)) }
            objects.filter { it.first == "table" }.forEach { (_, name, _) ->
                database.execSQL("INSERT INTO $target.${quote(name)} SELECT * FROM main.${quote(name)}")
            }
            objects.filter { it.first != "table" }.forEach { (_, _, sql) -> database.execSQL(qualify(sql, target)) }
            val hasSequence = database.rawQuery("SELECT 1 FROM main.sqlite_master WHERE name = 'sqlite_sequence'", null)
                .use { it.moveToFirst() }
            if (hasSequence) {
                database.execSQL("DELETE FROM $target.sqlite_sequence")
                database.execSQL("INSERT INTO $target.sqlite_sequence SELECT * FROM main.sqlite_sequence")
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        const val OPEN_READWRITE: Int = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE
        const val OPEN_READONLY: Int = android.database.sqlite.SQLiteDatabase.OPEN_READONLY

        private val ATTACH_KEY = Regex("""\s+KEY\s+\?\s*;?\s*$""", RegexOption.IGNORE_CASE)
        private val SQLCIPHER_EXPORT = Regex("""SELECT\s+sqlcipher_export\(\s*'([^']+)'\s*\)\s*;?""", RegexOption.IGNORE_CASE)
        private val CREATE_HEAD = Regex(
            """^\s*CREATE\s+(?:UNIQUE\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\s+(?:IF\s+NOT\s+EXISTS\s+)?""",
            RegexOption.IGNORE_CASE,
        )

        /** The password is ignored: the file is opened as plain SQLite. */
        @JvmStatic
        fun openDatabase(
            path: String,
            password: ByteArray,
            factory: android.database.sqlite.SQLiteDatabase.CursorFactory?,
            flags: Int,
            errorHandler: DatabaseErrorHandler?,
        ): SQLiteDatabase = SQLiteDatabase(
            android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags, errorHandler),
        )

        @JvmStatic
        fun deleteDatabase(file: File): Boolean = android.database.sqlite.SQLiteDatabase.deleteDatabase(file)

        private fun quote(name: String): String = "\"" + name.replace("\"", "\"\"") + "\""

        // "CREATE TABLE `t` (...)" becomes "CREATE TABLE "schema".`t` (...)".
        private fun qualify(sql: String, schema: String): String {
            val head = checkNotNull(CREATE_HEAD.find(sql)) { "Unsupported schema statement: $sql" }
            return sql.substring(0, head.range.last + 1) + schema + "." + sql.substring(head.range.last + 1)
        }
    }
}
