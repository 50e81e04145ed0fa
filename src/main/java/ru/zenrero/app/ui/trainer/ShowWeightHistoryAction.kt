/*
 * A no-argument function holding one client; each call hands that same client to
 * onShowWeightHistory.
 */
package ru.zenrero.app.ui.trainer

import ru.zenrero.app.data.remote.ConnectedAccountDto

internal class ShowWeightHistoryAction(
    private val onShowWeightHistory: (ConnectedAccountDto) -> Unit,
    private val client: ConnectedAccountDto
) : () -> Unit {
    override fun invoke() {
        onShowWeightHistory(client)
    }
}
