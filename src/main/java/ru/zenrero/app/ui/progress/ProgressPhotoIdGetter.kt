/*
 * A stateless singleton function that returns a photo's id string.
 */
package ru.zenrero.app.ui.progress

import ru.zenrero.app.data.remote.ProgressPhotoDto

internal object ProgressPhotoIdGetter : (ProgressPhotoDto) -> String {
    override fun invoke(photo: ProgressPhotoDto): String = photo.id
}
