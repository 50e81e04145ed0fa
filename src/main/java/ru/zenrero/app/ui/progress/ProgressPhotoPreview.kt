package ru.zenrero.app.ui.progress

import ru.zenrero.app.data.remote.ProgressPhotoDto

/** Фото и его байты для показа на весь экран. */
data class ProgressPhotoPreview(
    val photo: ProgressPhotoDto,
    val bytes: ByteArray,
)
