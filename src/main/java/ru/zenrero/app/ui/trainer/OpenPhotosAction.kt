/*
 * Click action that stores the account in the shared photosClient state, but only when its photos
 * permission is set; otherwise it does nothing.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.runtime.MutableState
import ru.zenrero.app.data.remote.ConnectedAccountDto

internal class OpenPhotosAction(
    private val client: ConnectedAccountDto,
    private val photosClient: MutableState<ConnectedAccountDto?>
) : () -> Unit {
    override fun invoke() {
        if (client.permissions.photos) photosClient.value = client
    }
}
