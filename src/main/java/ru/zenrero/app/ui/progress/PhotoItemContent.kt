/*
 * Renders one row of a lazy photo list by index. It looks up the photo at that index, marks it
 * loading when its id equals the state's loadingPhotoId, and binds the open and delete callbacks
 * to that photo.
 */
package ru.zenrero.app.ui.progress

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ru.zenrero.app.data.remote.ProgressPhotoDto

internal class PhotoItemContent(
    private val items: List<ProgressPhotoDto>,
    private val isTrainer: Boolean,
    private val state: ProgressPhotoUiState,
    private val onOpen: (ProgressPhotoDto) -> Unit,
    private val onRequestDelete: (ProgressPhotoDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val photo = items[index]
        ProgressPhotoRow(
            photo = photo,
            isTrainer = isTrainer,
            isLoading = state.loadingPhotoId == photo.id,
            onOpen = remember(onOpen, photo) { { onOpen(photo) } },
            onRequestDelete = remember(onRequestDelete, photo) { { onRequestDelete(photo) } },
        )
    }
}
