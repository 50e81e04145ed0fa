// Stand-in for SQLCipher for Android (net.zetetic:sqlcipher-android), class
// net.zetetic.database.sqlcipher.SupportOpenHelperFactory: an androidx.sqlite open helper factory
// that opens databases with the platform SQLite (FrameworkSQLiteOpenHelperFactory) and NO
// encryption. The password is accepted and ignored.
package net.zetetic.database.sqlcipher

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

class SupportOpenHelperFactory(
    @Suppress("UNUSED_PARAMETER") password: ByteArray,
) : SupportSQLiteOpenHelper.Factory {
    private val platform = FrameworkSQLiteOpenHelperFactory()

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        platform.create(configuration)
}
