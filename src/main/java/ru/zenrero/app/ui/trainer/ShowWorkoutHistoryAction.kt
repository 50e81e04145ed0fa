/*
 * A no-argument function holding one client; each call hands that same client to
 * onShowWorkoutHistory.
 */
package ru.zenrero.app.ui.trainer

import ru.zenrero.app.data.remote.ConnectedAccountDto

internal class ShowWorkoutHistoryAction(
    private val onShowWorkoutHistory: (ConnectedAccountDto) -> Unit,
    private val client: ConnectedAccountDto
) : () -> Unit {
    override fun invoke() {
        onShowWorkoutHistory(client)
    }
}
