/*
 * A no-argument function holding one client; each call hands that same client to
 * onShowNutritionDiary.
 */
package ru.zenrero.app.ui.trainer

import ru.zenrero.app.data.remote.ConnectedAccountDto

internal class ShowNutritionDiaryAction(
    private val onShowNutritionDiary: (ConnectedAccountDto) -> Unit,
    private val client: ConnectedAccountDto
) : () -> Unit {
    override fun invoke() {
        onShowNutritionDiary(client)
    }
}
