/*
 * Prepares an app database file for use with SQLCipher and returns an open-helper factory holding
 * its passphrase, encrypting an existing plaintext SQLite file in place when one is found. The
 * passphrase is 64 lowercase hex characters that WrappedDatabaseKeyStore keeps in shared
 * preferences, sealed with AES-GCM under an Android Keystore key. prepare first restores the
 * original file if an earlier migration stopped midway, then loads or creates the key, removes a
 * leftover plaintext backup, and either migrates or verifies the file. Migration writes an
 * encrypted copy to a temporary file beside the database, moves the original to a backup name,
 * installs the copy and verifies it before the backup is deleted.
 */
package ru.zenrero.app.data.local

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

class EncryptedDatabaseStorage(
    context: Context,
    private val databaseName: String,
    preferencesName: String = KEY_PREFERENCES,
    keyAlias: String = KEY_ALIAS,
) {
    private val appContext = context.applicationContext
    private val keyStore = WrappedDatabaseKeyStore(
        context = appContext,
        preferencesName = preferencesName,
        keyAlias = keyAlias,
    )

    fun prepare(): SupportSQLiteOpenHelper.Factory {
        // The native SQLCipher library is loaded before any SQLCipher database class is used
        // below.
        System.loadLibrary(SQLCIPHER_LIBRARY)

        val databaseFile = appContext.getDatabasePath(databaseName)
        val directory = databaseFile.parentFile
        // Fails when the parent directory is missing and cannot be created, before any file is
        // touched.
        if (directory == null || !directory.isDirectory && !directory.mkdirs()) {
            error("Could not create the app database directory.")
        }

        val temporaryEncryptedFile = File(databaseFile.parentFile, "$databaseName.encrypted.tmp")
        val plaintextBackupFile = File(databaseFile.parentFile, "$databaseName.plaintext.bak")
        // Recovery runs before the key is loaded so that loadOrCreate sees the restored plaintext
        // file rather than a missing one.
        recoverInterruptedMigration(
            databaseFile = databaseFile,
            temporaryFile = temporaryEncryptedFile,
            plaintextBackup = plaintextBackupFile,
        )

        // The key is loaded only after recovery, and the finally block zeroes this array, so the
        // factory receives its own copy.
        val passphrase = keyStore.loadOrCreate(databaseFile)
        try {
            // When a plaintext database and a plaintext backup both exist, the backup is deleted
            // only if the two files hash identically; otherwise both are kept and prepare throws.
            if (
                databaseFile.exists() &&
                plaintextBackupFile.exists() &&
                isPlaintextDatabase(databaseFile)
            ) {
                val originalIsIntact =
                    sha256(databaseFile).contentEquals(sha256(plaintextBackupFile))
                check(originalIsIntact) {
                    "Two different plaintext database copies were found; neither was removed."
                }
                deletePlaintextBackup(plaintextBackupFile)
            }

            when {
                // A plaintext file is migrated; a file without the SQLite header is treated as
                // already encrypted and only verified; with no file there is nothing to migrate.
                databaseFile.exists() && isPlaintextDatabase(databaseFile) ->
                    encryptExistingDatabase(
                        sourceFile = databaseFile,
                        temporaryFile = temporaryEncryptedFile,
                        plaintextBackup = plaintextBackupFile,
                        passphrase = passphrase,
                    )

                databaseFile.exists() -> {
                    verifyEncryptedDatabase(databaseFile, passphrase)
                    deleteIfPresent(temporaryEncryptedFile)
                    deletePlaintextBackup(plaintextBackupFile)
                }

                else -> Unit
            }

            return SupportOpenHelperFactory(passphrase.copyOf())
        } finally {
            passphrase.fill(0)
        }
    }

    private fun recoverInterruptedMigration(
        databaseFile: File,
        temporaryFile: File,
        plaintextBackup: File,
    ) {
        if (!databaseFile.exists() && plaintextBackup.exists()) {
            check(plaintextBackup.renameTo(databaseFile)) {
                "Could not restore the original local database after an interrupted encryption upgrade."
            }
            deleteIfPresent(temporaryFile)
        }
    }

    private fun encryptExistingDatabase(
        sourceFile: File,
        temporaryFile: File,
        plaintextBackup: File,
        passphrase: ByteArray,
    ) {
        deleteIfPresent(temporaryFile)
        check(temporaryFile.createNewFile()) {
            "Could not create a temporary encrypted database file."
        }

        val existingVersion =
            android.database.sqlite.SQLiteDatabase.openDatabase(
                sourceFile.absolutePath,
                null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE,
            ).use { database ->
                database.rawQuery("PRAGMA wal_checkpoint(FULL)", null).use { cursor ->
                    check(cursor.moveToFirst() && cursor.getInt(0) == 0) {
                        "Could not safely checkpoint the existing local database."
                    }
                }
                database.version
            }

        SQLiteDatabase.openDatabase(
            sourceFile.absolutePath,
            ByteArray(0),
            null,
            SQLiteDatabase.OPEN_READWRITE,
            null,
        ).use { database ->
            val keyString = String(passphrase, Charsets.US_ASCII)
            // The key must be exactly 64 lowercase hex characters, the format loadOrCreate
            // produces, before it is used in the ATTACH statement.
            check(keyString.matches(Regex("[0-9a-f]{64}"))) {
                "The local database key has an unsupported format. The original database was not changed."
            }
            database.execSQL(
                "ATTACH DATABASE ? AS encrypted KEY ?",
                arrayOf(temporaryFile.absolutePath, keyString),
            )
            // sqlcipher_export copies the schema and rows of the open plaintext database into the
            // attached encrypted file.
            database.rawExecSQL("SELECT sqlcipher_export('encrypted');")
            // The version read earlier is written to the encrypted copy, so version checks made
            // when the database is opened see the same number.
            database.execSQL("PRAGMA encrypted.user_version = $existingVersion")
            database.execSQL("DETACH DATABASE encrypted")
        }

        // The temporary copy is verified before the original is moved, so a bad export leaves the
        // source in place.
        verifyEncryptedDatabase(temporaryFile, passphrase)
        check(!plaintextBackup.exists()) { "A previous plaintext database backup still exists." }
        // Each step is a rename, so an interruption leaves either the source or the backup under a
        // known name for recoverInterruptedMigration to restore.
        check(sourceFile.renameTo(plaintextBackup)) {
            "Could not protect the original local database while replacing it."
        }
        check(temporaryFile.renameTo(sourceFile)) {
            // This message block runs only when the rename fails, and it moves the backup back to
            // the database name before the exception is raised.
            plaintextBackup.renameTo(sourceFile)
            "Could not install the encrypted local database; original data was restored."
        }
        verifyEncryptedDatabase(sourceFile, passphrase)
        // The backup is removed only after the installed file opens with the key.
        deletePlaintextBackup(plaintextBackup)
    }

    private fun verifyEncryptedDatabase(file: File, passphrase: ByteArray) {
        // A file passes only if it is a non-empty regular file without the plaintext header, opens
        // read-only with the passphrase, and has at least one row in sqlite_master. An encrypted
        // file with no schema objects therefore fails.
        check(file.isFile && file.length() > 0L && !isPlaintextDatabase(file)) {
            "The local database is not encrypted; it was left untouched."
        }
        SQLiteDatabase.openDatabase(
            file.absolutePath,
            passphrase,
            null,
            SQLiteDatabase.OPEN_READONLY,
            null,
        ).use { database ->
            database.rawQuery("SELECT COUNT(*) FROM sqlite_master", null).use { cursor ->
                check(cursor.moveToFirst() && cursor.getLong(0) > 0L) {
                    "The encrypted local database could not be verified."
                }
            }
        }
    }

    private fun deletePlaintextBackup(file: File) {
        if (file.exists()) {
            // Platform deleteDatabase also removes the journal, WAL and shared-memory companion
            // files. The check makes a copy that could not be removed stop the caller.
            android.database.sqlite.SQLiteDatabase.deleteDatabase(file)
            check(!file.exists()) { "Could not remove the temporary plaintext database copy." }
        }
    }

    /**
     * Unlike deletePlaintextBackup, this does not check that the file was removed.
     */
    private fun deleteIfPresent(file: File) {
        if (file.exists()) {
            SQLiteDatabase.deleteDatabase(file)
        }
    }

    /**
     * Streams the file in 16 KiB chunks, so large databases are never read fully into memory.
     */
    private fun sha256(file: File): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(16 * 1024)
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                digest.update(buffer, 0, count)
            }
        }
        return digest.digest()
    }

    private class WrappedDatabaseKeyStore(
        context: Context,
        preferencesName: String,
        private val keyAlias: String,
    ) {
        private val preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

        /**
         * A stored key that cannot be decrypted throws without creating a new one. A new key is
         * made only when no key is stored and the database is absent or still plaintext.
         */
        fun loadOrCreate(databaseFile: File): ByteArray {
            preferences.getString(WRAPPED_KEY, null)?.let { wrappedValue ->
                return runCatching { decrypt(wrappedValue) }.getOrElse {
                    error(
                        "The local database key could not be opened. " +
                            "The database was not changed; restore its matching device key.",
                    )
                }
            }
            // An existing file without the plaintext header needs the lost key, so a fresh key
            // would not open it.
            check(!databaseFile.exists() || isPlaintextDatabase(databaseFile)) {
                "The encrypted local database exists, but its device key is missing. It was not replaced."
            }

            val randomBytes = ByteArray(DATABASE_KEY_BYTES)
            SecureRandom().nextBytes(randomBytes)
            // Each of the 32 random bytes becomes two hex digits; masking with 0xFF makes a
            // negative byte such as -91 read as 165, giving "a5". The result is 64 ASCII bytes.
            val keyMaterial =
                randomBytes.joinToString(separator = "") { b -> "%02x".format(b.toInt() and 0xFF) }
                    .toByteArray(Charsets.US_ASCII)
            randomBytes.fill(0)
            val wrappedKey = encrypt(keyMaterial)
            // commit writes synchronously, so the key is saved before any database is encrypted
            // with it.
            val saved = preferences.edit()
                .putString(WRAPPED_KEY, wrappedKey)
                .commit()
            check(saved) { "Could not save the protected local database key." }
            return keyMaterial
        }

        /**
         * The cipher picks its own IV, which is stored ahead of the ciphertext and the 128-bit GCM
         * tag, then Base64-encoded without line breaks.
         */
        private fun encrypt(plaintext: ByteArray): String {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateWrappingKey())
            cipher.updateAAD(KEY_ASSOCIATED_DATA)
            val ciphertext = cipher.doFinal(plaintext)
            return Base64.encodeToString(
                cipher.iv + ciphertext,
                Base64.NO_WRAP,
            )
        }

        private fun decrypt(value: String): ByteArray {
            val payload = Base64.decode(value, Base64.NO_WRAP)
            // Splits the stored value into its 12-byte IV and the rest; a wrong key, changed bytes
            // or different associated data make doFinal throw.
            require(payload.size > GCM_IV_LENGTH_BYTES)
            val iv = payload.copyOfRange(0, GCM_IV_LENGTH_BYTES)
            val ciphertext = payload.copyOfRange(GCM_IV_LENGTH_BYTES, payload.size)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.DECRYPT_MODE,
                getOrCreateWrappingKey(),
                GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv),
            )
            cipher.updateAAD(KEY_ASSOCIATED_DATA)
            return cipher.doFinal(ciphertext)
        }

        /**
         * Returns the Keystore key under keyAlias, or creates an AES key for GCM without padding.
         * Because randomized encryption is required, callers cannot supply their own IV when
         * encrypting.
         */
        private fun getOrCreateWrappingKey(): SecretKey {
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
            keyStore.load(null)
            (keyStore.getKey(keyAlias, null) as? SecretKey)?.let { return it }

            val generator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                ANDROID_KEY_STORE,
            )
            generator.init(
                KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(true)
                    .build(),
            )
            return generator.generateKey()
        }
    }

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val KEY_PREFERENCES = "zenrero_database_key"
        const val WRAPPED_KEY = "wrapped_passphrase"
        const val KEY_ALIAS = "zenrero_database_wrapping_v1"
        const val DATABASE_KEY_BYTES = 32
        const val GCM_IV_LENGTH_BYTES = 12
        const val GCM_TAG_LENGTH_BITS = 128
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val SQLCIPHER_LIBRARY = "sqlcipher"
        val KEY_ASSOCIATED_DATA =
            "ZenreRo local database key v1".toByteArray(Charsets.UTF_8)
        val SQLITE_HEADER = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)

        /**
         * Compares the first 16 bytes with the SQLite header. A file that is shorter, is not a
         * regular file or starts otherwise returns false, which the class treats as encrypted.
         */
        private fun isPlaintextDatabase(file: File): Boolean {
            if (!file.isFile || file.length() < SQLITE_HEADER.size) return false
            return file.inputStream().use { input ->
                val header = ByteArray(SQLITE_HEADER.size)
                input.read(header) == header.size && header.contentEquals(SQLITE_HEADER)
            }
        }
    }
}
