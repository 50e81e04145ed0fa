/*
 * Builds an account export ZIP from two sources: the server's archive and a JSON of local data.
 * exportAccount checks the local JSON size, downloads the server archive into a temporary file in
 * the cache directory and checks that file's size. appendLocalData then copies each server entry
 * into the caller's stream and appends the JSON last. The temporary file is deleted whether the
 * export succeeds or fails.
 */
package ru.zenrero.app.data

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import ru.zenrero.app.data.local.ZenreRoDatabase

class AccountExportRepository(
    private val database: ZenreRoDatabase,
    private val cacheDirectory: File,
    private val downloadServerArchive: suspend (token: String, output: OutputStream) -> Unit
) {
    suspend fun exportAccount(token: String, accountId: String, role: String, output: OutputStream) {
        require(accountId.isNotBlank()) { "Не удалось определить аккаунт для экспорта." }
        // The local JSON is built and size-checked before any download, so oversized local data
        // fails without using the network.
        val localJson = LocalAccountExportSource(database).createJson(accountId, role)
        require(localJson.size <= MAX_LOCAL_JSON_BYTES) {
            "Локальные данные слишком велики для одного архива. Сначала синхронизируйте приложение и повторите экспорт."
        }

        if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
            error("Не удалось создать временное хранилище для экспорта.")
        }
        val temporaryArchive = File.createTempFile("zenrero-export-", ".zip", cacheDirectory)
        try {
            temporaryArchive.outputStream().use { file ->
                downloadServerArchive(token, file)
            }
            // The length is read after use has closed the file stream, so every downloaded byte is
            // counted; a zero-byte download fails here.
            require(temporaryArchive.length() in 1..MAX_SERVER_ARCHIVE_BYTES) {
                "Сервер вернул пустой или слишком большой архив. Повторите экспорт."
            }
            appendLocalData(temporaryArchive, localJson, output)
        } finally {
            // Runs on success and on any exception; the boolean result of delete is ignored.
            temporaryArchive.delete()
        }
    }

    // Copies every entry of the server archive and adds the local data as one extra entry.
    private fun appendLocalData(serverArchive: File, localJson: ByteArray, output: OutputStream) {
        ZipInputStream(BufferedInputStream(serverArchive.inputStream())).use { input ->
            ZipOutputStream(BufferedOutputStream(CloseShieldOutputStream(output))).use { archive ->
                var total = 0L
                // Duplicate names are rejected here with a readable message, before
                // ZipOutputStream would raise its own duplicate-entry error.
                val names = mutableSetOf<String>()
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val entry = input.nextEntry ?: break
                    require(entry.name != LOCAL_DATA_ENTRY) { "Архив сервера содержит зарезервированное имя файла." }
                    require(names.add(entry.name)) { "Архив сервера содержит повторяющиеся имена файлов." }
                    archive.putNextEntry(ZipEntry(entry.name).apply {
                        // A time of -1 means the source entry has no timestamp, so the new entry
                        // keeps its default.
                        if (entry.time >= 0) time = entry.time
                    })
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        // The total spans all entries, so two 70 MiB entries fail partway through
                        // the second (140 MiB > 128 MiB).
                        total += read
                        require(total <= MAX_UNCOMPRESSED_BYTES) {
                            "Содержимое серверного архива превышает допустимый размер."
                        }
                        archive.write(buffer, 0, read)
                    }
                    archive.closeEntry()
                    input.closeEntry()
                }
                // A stream that is not a ZIP yields no entries and ends up here.
                require(names.isNotEmpty()) { "Сервер вернул некорректный ZIP-архив." }
                archive.putNextEntry(ZipEntry(LOCAL_DATA_ENTRY))
                archive.write(localJson)
                archive.closeEntry()
                // Writes the central directory before use closes the archive stream.
                archive.finish()
            }
        }
    }

    private companion object {
        const val LOCAL_DATA_ENTRY = "local-data.json"
        /**
         * The limits are 16 MiB for local JSON, 64 MiB for the downloaded archive and 128 MiB for
         * the uncompressed server content.
         */
        const val MAX_LOCAL_JSON_BYTES = 16 * 1024 * 1024
        const val MAX_SERVER_ARCHIVE_BYTES = 64L * 1024L * 1024L
        const val MAX_UNCOMPRESSED_BYTES = 128L * 1024L * 1024L
    }
}
