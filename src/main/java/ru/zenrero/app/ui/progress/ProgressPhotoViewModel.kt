/*
 * Drives a progress-photo screen. It loads a photo list, fetches one photo's JPEG bytes for
 * preview, lets a trainer upload a picked image and lets a client delete their own photo. A
 * nullable clientId picks the mode: non-null selects the trainer repository calls for that id, and
 * null selects the client calls. Every action writes a new copy of one ProgressPhotoUiState into a
 * StateFlow. A successful upload or delete reloads the list through loadPhotos, and uploads first
 * pass through prepareJpeg on the IO dispatcher.
 */
package ru.zenrero.app.ui.progress

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.zenrero.app.data.AuthRepository
import ru.zenrero.app.data.remote.ApiException
import ru.zenrero.app.data.remote.ProgressPhotoDto

class ProgressPhotoViewModel(
    private val repository: AuthRepository,
    private val clientId: String?,
) : ViewModel() {
    private val mutableState = MutableStateFlow(ProgressPhotoUiState())
    val state: StateFlow<ProgressPhotoUiState> = mutableState.asStateFlow()
    /**
     * Fixed at construction, so the requireNotNull(clientId) calls in trainer branches cannot
     * fail: isTrainer is true only when clientId is non-null.
     */
    private val isTrainer = clientId != null
    init { viewModelScope.launch { loadPhotos() } }

    /**
     * Skipped only while a load is running with no photos shown yet, which is the state during the
     * first load; otherwise it marks loading and clears the old error before reloading.
     */
    fun refresh() { if (mutableState.value.isLoading && mutableState.value.photos.isEmpty()) return; mutableState.value = mutableState.value.copy(isLoading = true, error = null); viewModelScope.launch { loadPhotos() } }

    fun open(photo: ProgressPhotoDto) {
        // A non-null loadingPhotoId means a fetch is in flight, so further taps are ignored until
        // it succeeds or fails.
        if (mutableState.value.loadingPhotoId != null) return
        viewModelScope.launch {
            mutableState.value = mutableState.value.copy(loadingPhotoId = photo.id, error = null)
            try {
                val jpeg = if (isTrainer) {
                    repository.trainerProgressPhotoContent(requireNotNull(clientId), photo)
                } else {
                    repository.clientProgressPhotoContent(photo)
                }
                mutableState.value = mutableState.value.copy(loadingPhotoId = null, preview = ProgressPhotoPreview(photo, jpeg))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                mutableState.value = mutableState.value.copy(
                    loadingPhotoId = null,
                    error = error.toPhotoDisplayMessage("Не удалось открыть фотографию. Проверьте подключение и повторите попытку."),
                )
            }
        }
    }

    fun closePreview() { mutableState.value = mutableState.value.copy(preview = null) }

    fun upload(uri: Uri, resolver: ContentResolver) {
        // Only trainer mode uploads, and only one upload runs at a time.
        if (!isTrainer || mutableState.value.isUploading) return
        viewModelScope.launch {
            mutableState.value = mutableState.value.copy(isUploading = true, error = null, message = null)
            try {
                val jpeg = withContext(Dispatchers.IO) { prepareJpeg(resolver, uri) }
                repository.uploadProgressPhoto(requireNotNull(clientId), jpeg, System.currentTimeMillis())
                mutableState.value = mutableState.value.copy(isUploading = false, message = "Фото добавлено в прогресс клиента.")
                // The success message survives the reload because loadPhotos copies only photos,
                // isLoading and error.
                loadPhotos()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                mutableState.value = mutableState.value.copy(
                    isUploading = false,
                    error = error.toPhotoDisplayMessage("Не удалось загрузить фото. Проверьте подключение и разрешение клиента."),
                )
            } finally { runCatching { resolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) } }
        }
    }

    fun requestDelete(photo: ProgressPhotoDto) {
        // Only client mode deletes. Setting deletingPhotoId records the pending request, and
        // confirmDelete or cancelDelete resolves it.
        if (isTrainer || mutableState.value.deletingPhotoId != null) return
        mutableState.value = mutableState.value.copy(deletingPhotoId = photo.id, error = null)
    }

    fun cancelDelete() { mutableState.value = mutableState.value.copy(deletingPhotoId = null) }

    fun confirmDelete() {
        // Does nothing when no delete is pending or the pending id is no longer in the list.
        val photo = mutableState.value.photos.firstOrNull { it.id == mutableState.value.deletingPhotoId } ?: return
        viewModelScope.launch {
            // isLoading doubles as the busy flag here. loadPhotos clears it after a successful
            // delete, and the catch below clears it on failure.
            mutableState.value = mutableState.value.copy(isLoading = true, error = null)
            try {
                repository.deleteClientProgressPhoto(photo)
                mutableState.value = mutableState.value.copy(preview = null, deletingPhotoId = null, message = "Фотография удалена.")
                loadPhotos()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                mutableState.value = mutableState.value.copy(
                    isLoading = false,
                    deletingPhotoId = null,
                    error = error.toPhotoDisplayMessage("Не удалось удалить фотографию. Проверьте подключение и повторите попытку."),
                )
            }
        }
    }

    private suspend fun loadPhotos() {
        try {
            val photos = if (isTrainer) {
                repository.trainerProgressPhotos(requireNotNull(clientId))
            } else {
                repository.clientProgressPhotos()
            }
            // Error is left untouched on success, so callers clear it before loading.
            mutableState.value = mutableState.value.copy(photos = photos, isLoading = false)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // On failure the previously shown photos stay in place.
            mutableState.value = mutableState.value.copy(
                isLoading = false,
                error = error.toPhotoDisplayMessage("Не удалось загрузить фотографии. Проверьте подключение и повторите попытку."),
            )
        }
    }

    /**
     * Shows an ApiException's own message and a fixed no-connection text for IOException. An
     * IllegalArgumentException's message is shown only if it has at most 180 chars, which fits the
     * validation texts in decodeLegacyImage. Anything else, including the IllegalStateException
     * from prepareJpeg, gets the caller's fallback.
     */
    private fun Exception.toPhotoDisplayMessage(fallback: String): String =
        when (this) {
            is ApiException -> message
            is IOException -> "Нет связи с сервером. Проверьте интернет и повторите попытку."
            is IllegalArgumentException -> message?.takeIf { it.length <= 180 } ?: fallback
            else -> fallback
        }

    private fun prepareJpeg(resolver: ContentResolver, uri: Uri): ByteArray {
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Any failure here, including the non-image check in the header listener, falls back
            // to decodeLegacyImage.
            runCatching {
                ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, uri)) { decoder, info, _ ->
                    val width = info.size.width; val height = info.size.height
                    if (width <= 0 || height <= 0) throw IllegalArgumentException("Выбранный файл не является изображением.")
                    // Only downscales. A 4800x3600 image gives scale 0.5 and target size
                    // 2400x1800, while 1200x900 keeps scale 1.
                    val scale = min(1f, MAX_SIDE.toFloat() / maxOf(width, height))
                    decoder.setTargetSize((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1))
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                    decoder.isMutableRequired = true
                }
            }.getOrNull() ?: decodeLegacyImage(resolver, uri)
        } else {
            decodeLegacyImage(resolver, uri)
        }
        var current = bitmap
        // Up to five compressions: quality 88 first, then 82. After each result over the limit,
        // both sides shrink to 78%, so a 2400 px side goes 1872, 1460, 1138, 887 before the final
        // throw.
        repeat(5) { attempt ->
            val output = ByteArrayOutputStream()
            current.compress(Bitmap.CompressFormat.JPEG, if (attempt == 0) 88 else 82, output)
            val result = output.toByteArray()
            if (result.size <= MAX_UPLOAD_BYTES) { current.recycle(); return result }
            // createScaledBitmap may return the same object, so the old bitmap is recycled only
            // when a new one was made.
            current = Bitmap.createScaledBitmap(current, (current.width * 0.78f).toInt().coerceAtLeast(1), (current.height * 0.78f).toInt().coerceAtLeast(1), true)
                .also { next -> if (next != current) current.recycle() }
        }
        current.recycle()
        throw IllegalStateException("Не удалось уменьшить изображение до 8 МБ.")
    }

    /**
     * Reads the whole stream into memory, which is why the 32 MiB source cap follows.
     */
    private fun decodeLegacyImage(resolver: ContentResolver, uri: Uri): Bitmap {
        val raw = resolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalStateException("Не удалось открыть фотографию. Выберите её ещё раз.")
        if (raw.isEmpty() || raw.size > MAX_SOURCE_BYTES) throw IllegalArgumentException("Фотография пустая или слишком большая.")
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(raw, 0, raw.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IllegalArgumentException("Выбранный файл не является изображением.")
        var sample = 1
        // Doubles sample until both sides divided by it fit MAX_SIDE. For 6000x4000 the width goes
        // 6000, 3000, 1500, so sample ends at 4.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        val decoded = BitmapFactory.decodeByteArray(raw, 0, raw.size, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalStateException("Не удалось прочитать фото. Выберите изображение JPG или PNG.")
        // Orientation is read from the same bytes and applied by hand. Only the 90, 180 and 270
        // rotations are handled; every other value, flips included, maps to 0.
        val orientation = ExifInterface(ByteArrayInputStream(raw))
            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (degrees == 0f) return decoded
        val rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(degrees) }, true)
        // createBitmap can hand back its source, so decoded is recycled only when a new bitmap was
        // created.
        if (rotated != decoded) decoded.recycle()
        return rotated
    }

    private companion object {
        /**
         * MAX_SIDE caps the longest decoded side in pixels. The byte caps are 8 MiB for the
         * uploaded JPEG and 32 MiB for the raw file read on the legacy path.
         */
        const val MAX_SIDE = 2_400
        const val MAX_UPLOAD_BYTES = 8 * 1024 * 1024
        const val MAX_SOURCE_BYTES = 32 * 1024 * 1024
    }
}
