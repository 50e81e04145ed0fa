/*
 * Renders one workout history row of a lazy list. It takes the session at the index and hands
 * WorkoutHistoryCard a click handler that calls onOpenHistory with that session's id. The handler
 * is kept in the composer's remembered slot, so a later composition reads it back before deciding
 * whether to build a new one.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.runtime.Composer
import ru.zenrero.app.data.local.WorkoutSessionEntity

class SessionItemContent(
    private val items: List<WorkoutSessionEntity>,
    private val onOpenHistory: (String) -> Unit,
) : Function4<
        androidx.compose.foundation.lazy.LazyItemScope,
        Int,
        androidx.compose.runtime.Composer,
        Int,
        Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.lazy.LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val session = items[index]
        // Reuse the click handler while the callback and the session stay the same.
        val invalid = composer.changed(onOpenHistory) or composer.changed(session)
        var onOpen = composer.rememberedValue()
        // Composer.Empty means nothing is stored yet, as on first composition, so a handler must
        // be built.
        if (invalid || onOpen === Composer.Empty) {
            onOpen = { onOpenHistory(session.id) }
            composer.updateRememberedValue(onOpen)
        }
        @Suppress("UNCHECKED_CAST")
        val onOpenClick = onOpen as () -> Unit
        WorkoutHistoryCard(
            session,
            onOpenClick,
            composer,
            0,
        )
    }
}
