/*
 * Holds the two button labels of the client-profile edit dialog as composable lambdas built once
 * and shared across recompositions. Each follows the same run-or-skip pattern: it checks the
 * change mask with the composer, traces when tracing is active, emits one Text in the Forest
 * colour through emit, or else skips to the group end. asLambda comes from the trainer-access file
 * of the same package.
 */
@file:OptIn(InternalComposeApi::class)

package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import ru.zenrero.app.ui.theme.Forest

/** Shared composable lambdas used by EditClientProfileDialog. */
internal object `ComposableSingletons$EditClientProfileDialogKt` {
  /**
   * The label is a string literal rather than a resource, so it does not vary with the locale, and
   * changing it means editing this line.
   */
  internal val closeButtonText: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          43847839,
          false,
      ) { textButtonScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C89@4299L6,89@4275L31:EditClientProfileDialog.kt#elcite")
        // As in the other row-scoped lambdas, changed = 16 lets the composer skip, while any value
        // whose bits 0 and 4 differ from that forces the body to run.
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                43847839,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$EditClientProfileDialogKt.closeButtonText.<anonymous> (EditClientProfileDialog.kt:89)",
            )
          }
          emit(composer) {
          Text(
              text = "Закрыть",
              color = Forest,
          )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      }.asLambda()

  /**
   * This slot receives the RowScope of an outlined button, which the body leaves unused; like
   * closeButtonText, its text is a literal.
   */
  internal val cancelButtonText: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -1771724882,
          false,
      ) { outlinedButtonScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C160@8343L6,160@8320L30:EditClientProfileDialog.kt#elcite")
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -1771724882,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$EditClientProfileDialogKt.cancelButtonText.<anonymous> (EditClientProfileDialog.kt:160)",
            )
          }
          emit(composer) {
          Text(
              text = "Отмена",
              color = Forest,
          )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      }.asLambda()
}

/**
 * Runs [content] on the explicit [composer] of a body written in the compiled form above, where
 * composable calls cannot be made directly.
 */
@Suppress("UNCHECKED_CAST")
private fun emit(composer: Composer, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, 0)
