package ru.zenrero.app.ui.progress

import ru.zenrero.app.data.remote.ProgressPhotoDto

/**
 * Состояние экрана фото прогресса.
 */
data class ProgressPhotoUiState(
    val photos: List<ProgressPhotoDto> = emptyList(),
    val isLoading: Boolean = true,
    val isUploading: Boolean = false,
    /** id фото, которое сейчас загружается для просмотра. */
    val loadingPhotoId: String? = null,
    /** Фото для показа на весь экран (null — нет просмотра). */
    val preview: ProgressPhotoPreview? = null,
    /** id фото, которое сейчас удаляется. */
    val deletingPhotoId: String? = null,
    /** Сообщение об ошибке. */
    val error: String? = null,
    /** Информационное сообщение (не ошибка). */
    val message: String? = null,
)
