/*
 * Builds each fixed piece of text for the trainer-access screen and its disconnect dialog as a
 * composable lambda. Each lambda is created once and held in a field of one object, so callers
 * pass the same instance on every recomposition. Every body follows one pattern: it asks the
 * composer whether it must run, opens a trace section when tracing is on, emits a single Text
 * through emit and closes the trace, or else skips to the group end. Two-argument fields take only
 * the composer and the change mask. Three-argument fields also receive a RowScope or ColumnScope,
 * which the body ignores, and are cast with asLambda.
 */
@file:OptIn(InternalComposeApi::class)

package ru.zenrero.app.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.forest

/** Shared composable lambdas used by ClientTrainerAccessScreen. */
internal object `ComposableSingletons$ClientTrainerAccessScreenKt` {
  /**
   * Each field holds one lambda built once and shared by every composition of the screen. The
   * first argument is the group key; it is repeated in traceEventStart. Keep both in step. The
   * false flag marks the lambda as untracked, which fits because the body captures no outer values.
   */
  internal val inviteCodeLabel: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          -1648697872,
          false,
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C139@5805L44,139@5800L50:ClientTrainerAccessScreen.kt#elcite")
        // Only bits 0 and 1 of changed are tested here. With changed = 2, the expression 2 and 3
        // gives 2, so the first argument is false and the flag is 0, and the composer may skip.
        // With changed = 3 the mask gives 3, so the body must run. Bit 0 alone is passed as the
        // second argument.
        if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 1)) {
          // traceEventStart and traceEventEnd are each guarded by isTraceInProgress, so a trace
          // section is opened and closed only while tracing is active; keep the two guards paired.
          if (isTraceInProgress()) {
            traceEventStart(
                -1648697872,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.inviteCodeLabel.<anonymous> (ClientTrainerAccessScreen.kt:139)",
            )
          }
          // The label is read with stringResource inside the lambda, so it resolves against the
          // resources of the current composition each time the body runs.
          emit(composer) {
          Text(
              text = stringResource(R.string.trainer_invite_code),
          )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          // When the composer does not need to execute, skipToGroupEnd keeps the Text emitted last
          // time instead of running the body again.
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  /**
   * Same shape as inviteCodeLabel with its own group key; only the string resource differs.
   */
  internal val inviteCodePlaceholder: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          1998086321,
          false,
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C140@5895L56,140@5890L62:ClientTrainerAccessScreen.kt#elcite")
        if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                1998086321,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.inviteCodePlaceholder.<anonymous> (ClientTrainerAccessScreen.kt:140)",
            )
          }
          emit(composer) {
          Text(
              text = stringResource(R.string.trainer_invite_code_placeholder),
          )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  /**
   * Three-argument form for a slot that receives a RowScope, which the body does not use; asLambda
   * replaces the as cast that the two-argument fields use.
   */
  internal val retryButtonText: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -46007599,
          false,
      ) { textButtonScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C180@8047L38,180@8095L6,180@8042L60:ClientTrainerAccessScreen.kt#elcite")
        // The mask 17 covers bits 0 and 4. With changed = 16 the result is 16, so the first
        // argument is false and the composer may skip. With changed = 17 or changed = 0 the result
        // differs from 16, which forces the body to run.
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -46007599,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.retryButtonText.<anonymous> (ClientTrainerAccessScreen.kt:180)",
            )
          }
          emit(composer) {
          // The colour comes from the theme constant forest, which the cancel label below also
          // uses, so both text buttons share it.
          Text(
              text = stringResource(R.string.profile_retry),
              color = forest,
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
   * Takes a ColumnScope instead of a RowScope, but uses the same 17 and 16 mask test as the
   * row-scoped fields.
   */
  internal val trainerAccessEmptyText: Function3<ColumnScope, Composer, Int, Unit> =
      composableLambdaInstance(
          54974845,
          false,
      ) { cardScope: ColumnScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C189@8422L52,193@8638L5,188@8396L265:ClientTrainerAccessScreen.kt#elcite")
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                54974845,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.trainerAccessEmptyText.<anonymous> (ClientTrainerAccessScreen.kt:188)",
            )
          }
          emit(composer) {
          // The 16.dp padding sits on the Text itself, so the message is inset inside whatever
          // container calls this slot; the 20.sp line height against the 14.sp font size spaces
          // out wrapped lines.
          Text(
              text = stringResource(R.string.client_trainer_access_empty),
              modifier = Modifier.padding(16.dp),
              color = Muted,
              fontSize = 14.sp,
              lineHeight = 20.sp,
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
   * The dialog title and message are separate lambdas with distinct group keys, so the composer
   * tracks and skips each one on its own.
   */
  internal val disconnectTrainerDialogTitle: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          898684606,
          false,
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C221@9686L56,221@9681L62:ClientTrainerAccessScreen.kt#elcite")
        if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                898684606,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.disconnectTrainerDialogTitle.<anonymous> (ClientTrainerAccessScreen.kt:221)",
            )
          }
          emit(composer) {
          Text(
              text = stringResource(R.string.client_disconnect_trainer_title),
          )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  /**
   * Same two-argument pattern as the title above, with its own key and message resource.
   */
  internal val disconnectTrainerDialogMessage: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
          1532983615,
          false,
      ) { composer: Composer, changed: Int ->
        sourceInformation(composer, "C222@9773L58,222@9768L64:ClientTrainerAccessScreen.kt#elcite")
        if (composer.shouldExecute((changed and 0x3) != 0x2, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                1532983615,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.disconnectTrainerDialogMessage.<anonymous> (ClientTrainerAccessScreen.kt:222)",
            )
          }
          emit(composer) {
          Text(
              text = stringResource(R.string.client_disconnect_trainer_message),
          )
          }
          if (isTraceInProgress()) {
            traceEventEnd()
          }
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  /**
   * Has the same name as a field in the edit-profile dialog object, but the two are separate
   * members of different objects with different keys.
   */
  internal val cancelButtonText: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -36635207,
          false,
      ) { textButtonScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C233@10385L38,233@10433L6,233@10380L60:ClientTrainerAccessScreen.kt#elcite")
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -36635207,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.cancelButtonText.<anonymous> (ClientTrainerAccessScreen.kt:233)",
            )
          }
          emit(composer) {
          Text(
              text = stringResource(R.string.common_cancel),
              color = forest,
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
   * Same row-scoped pattern, but this label is set to 12.sp, while the other button labels here
   * set no font size.
   */
  internal val disconnectTrainerButtonText: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
          -1256467022,
          false,
      ) { textButtonScope: RowScope, composer: Composer, changed: Int ->
        sourceInformation(composer, "C265@11677L50,265@11751L11,265@11672L115:ClientTrainerAccessScreen.kt#elcite")
        if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
          if (isTraceInProgress()) {
            traceEventStart(
                -1256467022,
                changed,
                -1,
                "ru.zenrero.app.ui.profile.ComposableSingletons\$ClientTrainerAccessScreenKt.disconnectTrainerButtonText.<anonymous> (ClientTrainerAccessScreen.kt:265)",
            )
          }
          // This colour is read from MaterialTheme at composition time, so the label follows the
          // active colour scheme, as the forest of the other buttons does.
          emit(composer) {
          Text(
              text = stringResource(R.string.trainer_disconnect_action),
              color = MaterialTheme.colorScheme.error,
              fontSize = 12.sp,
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

/**
 * An unchecked cast without Kotlin's function-arity check, which a ComposableLambda fails for
 * three-argument function types: it is a Function2 as well, and the check stops at the first arity.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.asLambda(): T = this as T
