/*
 * Holds fixed composable content, namely short Text labels, two dialog titles and the body of an
 * empty-list card, as lambdas that are built once when the object is first used and then handed
 * out from its fields. Each lambda follows the same steps. It records source information with the
 * composer, checks its changed flags to decide whether the body must run, and opens a trace
 * section only while tracing is on. It then emits its Text or layout and closes that trace
 * section; when skipping, it jumps to the end of its group instead. The fields share no state with
 * each other, and each lambda's only inputs are the receiver, the Composer and the flags its
 * caller passes.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight.Companion.SemiBold
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

import ru.zenrero.app.R
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Ink
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.forest

// Shared composable lambdas (button labels, dialog titles, empty state) for the trainer clients screen.
@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming", "UNCHECKED_CAST")
@OptIn(androidx.compose.runtime.InternalComposeApi::class)
public object `ComposableSingletons$TrainerClientsScreenKt` {
  /**
   * Retry button label for a TextButton. The number given to composableLambdaInstance is the group
   * key. Changing it makes the runtime treat the lambda as a new group, so any state kept under
   * the old key is dropped. Each instance is built once in this object and reused on every
   * recomposition, so no new lambda is allocated per call.
   */
  internal var retryButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1482557594, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      // Source details for this group are recorded before the flag check, so they are registered
      // whether the body runs or is skipped. The string is data for tooling and is not read
      // anywhere in this body.
      sourceInformation(`$composer`,
          "C226@10063L38,226@10111L6,226@10058L94:TrainerClientsScreen.kt#226hxq")
      // Masking $dirty with 0x11 keeps only bit 0 and bit 4. For $changed = 16 the masked value is
      // 16, the first argument is false and the composer may skip the body. For $changed = 17 the
      // masked value is 17, and for 0 it is 0, so in both cases the body runs. Bit 0 is also
      // passed on its own as the second argument.
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        // The tracing calls are guarded, so when no trace is being recorded the label costs only
        // this check.
        if (isTraceInProgress()) {
          // The first argument repeats the group key given to composableLambdaInstance above, so
          // trace events can be matched to this group. The long string names this lambda in a
          // trace.
          traceEventStart(1482557594, `$dirty`, -1, "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.retryButtonText.<anonymous> (TrainerClientsScreen.kt:226)")
        }
        // The label is resolved through stringResource, so it follows the app's current resource
        // configuration. Its color goes through readIn with forest, and SemiBold gives it more
        // weight than the plain labels further down.
        Text(
            text = stringResource(R.string.profile_retry, `$composer`, 0),
            color = readIn(`$composer`) { forest },
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        // Ends the trace section opened before the Text, so the section spans only the emitted
        // label.
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        // When the body is not run, skipToGroupEnd moves the composer past this group, and what
        // the group emitted on its last run stays in place.
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    /**
     * The setter is private, so code outside the object can read these lambdas but cannot replace
     * them. Every read returns the same instance.
     */
    private set

  /**
   * This is a title slot with no receiver: the lambda takes only the Composer and the flags, so
   * its flag check uses a narrower mask than the RowScope labels.
   */
  internal var disconnectDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
      9144803, false
      ) { `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C265@11814L49,265@11809L55:TrainerClientsScreen.kt#226hxq")
      // With no receiver, only the two low bits are checked: the mask is 3 and the compare value
      // is 2. For $changed = 2 the result is false and the title may be skipped. For $changed = 3
      // or 0 the masked value is 3 or 0, so the title is emitted.
      if (`$composer`.shouldExecute((`$dirty` and 3) != 2, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(9144803, `$dirty`, -1, "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.disconnectDialogTitle.<anonymous> (TrainerClientsScreen.kt:265)")
        }
        // No color, size or weight is given, so the title takes its color and text style from the
        // surrounding composition locals.
        Text(stringResource(R.string.trainer_disconnect_title, `$composer`, 0), composer = 
            `$composer`,)
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        // A skipped pass leaves the previously emitted title text unchanged.
        `$composer`.skipToGroupEnd()
      }
    } as Function2<Composer, Int, Unit>
    private set

  /**
   * Cancel label in forest without SemiBold, so it reads lighter than the confirming action next
   * to it. The cancel at 420 uses Muted instead, so the two dialogs show this label differently.
   */
  internal var disconnectDialogCancelButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      914205726, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C277@12519L38,277@12567L6,277@12514L60:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(914205726, `$dirty`, -1, "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.disconnectDialogCancelButtonText.<anonymous> (TrainerClientsScreen.kt:277)")
        }
        // The color follows the same readIn and forest route as the retry label, but no weight is
        // set, so the default weight applies.
        Text(
            text = stringResource(R.string.common_cancel, `$composer`, 0),
            color = readIn(`$composer`) { forest },
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        // As in every lambda here, the skip branch emits nothing new and reuses the group's
        // previous output.
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This label's styling differs from its neighbours in that the Forest value is passed straight
   * to Text instead of through readIn.
   */
  internal var copyInviteCodeButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      2042415002, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C380@16461L44,380@16515L6,380@16456L100:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(2042415002, `$dirty`, -1, "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.copyInviteCodeButtonText.<anonymous> (TrainerClientsScreen.kt:380)")
        }
        // Both this label and the readIn-based ones use SemiBold. Only the source of the color
        // differs: here it is the Forest value, not forest read through readIn.
        Text(
            text = stringResource(R.string.trainer_invite_copy, `$composer`, 0),
            color = Forest,
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This action label and the ones after it, down to the progress photos label, all render at
   * 13.sp.
   */
  internal var workoutHistoryButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1254057278, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C448@19490L6,448@19455L94:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(-1254057278, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.workoutHistoryButtonText.<anonymous> (TrainerClientsScreen.kt:448)")
        }
        // The text is a fixed literal rather than a resource lookup, so it stays the same whatever
        // the resource configuration is. The 13.sp size, Forest color and SemiBold weight match
        // the neighbouring action labels.
        Text(
            text = "История тренировок",
            color = Forest,
            fontSize = 13.sp,
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * Its literal text is the same as the title in assignProgramDialogTitle. The two are separate
   * literals, so editing one leaves the other unchanged.
   */
  internal var assignProgramButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -726302485, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C451@19697L6,451@19661L95:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(-726302485, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.assignProgramButtonText.<anonymous> (TrainerClientsScreen.kt:451)")
        }
        // The styling is identical to the workout history label: Forest, 13.sp, SemiBold.
        Text(
            text = "Назначить программу",
            color = Forest,
            fontSize = 13.sp,
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This is another literal action label at 13.sp, separate from the nutrition diary dialog labels
   * further down.
   */
  internal var nutritionDiaryButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1419858667, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C456@19990L6,456@19958L91:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(1419858667, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.nutritionDiaryButtonText.<anonymous> (TrainerClientsScreen.kt:456)")
        }
        // Forest, 13.sp and SemiBold keep it visually matched with the other action labels,
        // whether their text comes from a literal or a resource.
        Text(
            text = "Дневник питания",
            color = Forest,
            fontSize = 13.sp,
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This is a resource-backed action label, and its styling is the same as the literal ones around
   * it.
   */
  internal var weightHistoryButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1731249738, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C461@20252L54,461@20316L6,461@20247L128:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(1731249738, `$dirty`, -1, "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.weightHistoryButtonText.<anonymous> (TrainerClientsScreen.kt:461)")
        }
        // The text comes from trainer_weight_history_action through stringResource; color, size
        // and weight are the same as the literal labels, so only the text source differs.
        Text(
            text = stringResource(R.string.trainer_weight_history_action, `$composer`, 0),
            color = Forest,
            fontSize = 13.sp,
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * It shares the 13.sp, Forest and SemiBold styling of the action labels above; only the string
   * resource is different.
   */
  internal var bodyMeasurementsButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      2042640809, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C466@20587L52,466@20649L6,466@20582L126:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(2042640809, `$dirty`, -1, "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.bodyMeasurementsButtonText.<anonymous> (TrainerClientsScreen.kt:466)")
        }
        // The text is read from trainer_measurements_action, so translations live in resources,
        // unlike the literal action labels.
        Text(
            text = stringResource(R.string.trainer_measurements_action, `$composer`, 0),
            color = Forest,
            fontSize = 13.sp,
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This label sits among the resource-backed labels but uses a fixed literal for its text.
   */
  internal var progressPhotosButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1940935416, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C471@20938L6,471@20907L90:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(-1940935416, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.progressPhotosButtonText.<anonymous> (TrainerClientsScreen.kt:471)")
        }
        // The styling matches the other action labels, so a change to their shared look has to be
        // repeated here by hand.
        Text(
            text = "Фото прогресса",
            color = Forest,
            fontSize = 13.sp,
            fontWeight = SemiBold,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * Of the 13.sp action labels, this is the only one that is neither Forest nor SemiBold.
   */
  internal var disconnectButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1750771203, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C475@21132L50,475@21206L11,475@21127L115:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(-1750771203, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.disconnectButtonText.<anonymous> (TrainerClientsScreen.kt:475)")
        }
        // The color is MaterialTheme.colorScheme.error, read through readIn, so it follows the
        // active theme instead of a fixed color. It keeps the 13.sp size of the other action
        // labels but drops SemiBold.
        Text(
            text = stringResource(R.string.trainer_disconnect_action, `$composer`, 0),
            color = readIn(`$composer`) { MaterialTheme.colorScheme.error },
            fontSize = 13.sp,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * Confirm label paired with the Muted cancel at 372. forest is for the affirmative choice and
   * Muted for backing out; 445 and 470 repeat the same pairing.
   */
  internal var nutritionDiaryDoneButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1219699128, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      // This is a default-size confirm label, unlike the 13.sp action labels.
      sourceInformation(`$composer`,
          "C578@26567L6,578@26544L30:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(1219699128, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.nutritionDiaryDoneButtonText.<anonymous> (TrainerClientsScreen.kt:578)")
        }
        // No font size or weight is set here, so Text falls back to the surrounding text style.
        Text(
            text = "Готово",
            color = readIn(`$composer`) { forest },
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * Selection label in forest, used as the affirmative button opposite the Muted cancel at 372.
   */
  internal var nutritionDiaryDateSelectButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      2096513095, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      // The select label uses the same color route as the done labels, through readIn with forest.
      sourceInformation(`$composer`,
          "C590@27052L6,590@27028L31:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(2096513095, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.nutritionDiaryDateSelectButtonText.<anonymous> (TrainerClientsScreen.kt:590)")
        }
        // It uses a fixed literal for the text and leaves size and weight at their defaults.
        Text(
            text = "Выбрать",
            color = readIn(`$composer`) { forest },
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This cancel label carries its own literal instead of the common_cancel resource used by the
   * other cancel labels.
   */
  internal var nutritionDiaryDateCancelButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      -1914468663, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C592@27181L5,592@27158L29:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(-1914468663, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.nutritionDiaryDateCancelButtonText.<anonymous> (TrainerClientsScreen.kt:592)")
        }
        // Muted is passed directly, not through readIn, so this label's color does not depend on
        // that helper.
        Text(
            text = "Отмена",
            color = Muted,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This is a second title slot without a receiver, and it follows the same two-bit check as
   * disconnectDialogTitle.
   */
  internal var assignProgramDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(
      1192734782, false
      ) { `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`, "C625@28541L27:TrainerClientsScreen.kt#226hxq")
      // As with the other title, $changed = 2 masks to 2 and allows a skip, while any value whose
      // low two bits differ from 2 makes the body run.
      if (`$composer`.shouldExecute((`$dirty` and 3) != 2, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(1192734782, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.assignProgramDialogTitle.<anonymous> (TrainerClientsScreen.kt:625)")
        }
        // It is plain Text with the same literal that assignProgramButtonText shows, and no
        // styling is given, so the composition locals decide how it looks.
        Text(
            text = "Назначить программу",
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function2<Composer, Int, Unit>
    private set

  /**
   * This cancel label takes its text from the shared common_cancel resource.
   */
  internal var assignProgramCancelButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      414873571, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C667@30935L38,667@30983L5,667@30930L59:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(414873571, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.assignProgramCancelButtonText.<anonymous> (TrainerClientsScreen.kt:667)")
        }
        // It uses the same common_cancel resource as disconnectDialogCancelButtonText but is
        // colored Muted instead of forest.
        Text(
            text = stringResource(R.string.common_cancel, `$composer`, 0),
            color = Muted,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * The text and color are the same as nutritionDiaryDoneButtonText, but this is a separate
   * instance with its own group key.
   */
  internal var assignProgramDateDoneButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1001227316, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C679@31386L6,679@31363L30:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(1001227316, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.assignProgramDateDoneButtonText.<anonymous> (TrainerClientsScreen.kt:679)")
        }
        // Because the two done labels are distinct lambdas, each one occupies its own group, and
        // changing one does not affect the other.
        Text(
            text = "Готово",
            color = readIn(`$composer`) { forest },
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This is a copy of nutritionDiaryDateCancelButtonText in text and color, under its own group
   * key.
   */
  internal var assignProgramDateCancelButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      1649820086, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C682@31531L5,682@31508L29:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(1649820086, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.assignProgramDateCancelButtonText.<anonymous> (TrainerClientsScreen.kt:682)")
        }
        // The text is the literal cancel wording in Muted, not the common_cancel resource.
        Text(
            text = "Отмена",
            color = Muted,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set

  /**
   * This lambda takes a ColumnScope receiver and builds its own centered Column inside that scope,
   * rather than emitting a single Text.
   */
  internal var emptyClientsContent: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(
      -1885878227, false
      ) { `$this$Card`: ColumnScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C697@31900L722:TrainerClientsScreen.kt#226hxq")
      // The check uses the same 0x11 mask as the RowScope labels. For $changed = 16 the body may
      // be skipped, and then the whole empty-state layout is kept from the last pass.
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(-1885878227, `$dirty`, -1,
              "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.emptyClientsContent.<anonymous> (TrainerClientsScreen.kt:697)")
        }
        // The Column fills its space, pads 24.dp on every side and centers its children on both
        // axes. Stacked from the top are a 54.dp icon, a 14.dp gap, the 19.sp title, a 5.dp gap
        // and the 14.sp message. The message's 20.sp line height leaves 6.sp above the font size
        // on each wrapped line. A null contentDescription marks the icon as decorative to
        // accessibility services. The trailing numbers passed to Spacer and Column are their
        // changed flags.
        Column(modifier =
            Modifier.fillMaxSize().padding(24.dp), horizontalAlignment =
            Alignment.CenterHorizontally, verticalArrangement =
            Arrangement.Center, content = {
            Icon(
                painter = painterResource(R.drawable.ic_clients, `$composer`, 0),
                contentDescription = null,
                modifier = Modifier.size(54.dp),
                tint = Forest,
                composer = `$composer`,
            )
            Spacer(Modifier.height(14.dp), `$composer`, 6)
            Text(
                text = stringResource(R.string.trainer_clients_empty_title, `$composer`, 0),
                color = Ink,
                fontSize = 19.sp,
                fontWeight = SemiBold,
                composer = `$composer`,
            )
            Spacer(Modifier.height(5.dp), `$composer`, 6)
            Text(
                text = stringResource(R.string.trainer_clients_empty_message, `$composer`, 0),
                color = Muted,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                composer = `$composer`,
            )
        }, composer = `$composer`, changed = 54)
        // The trace section closes only after the whole Column has been emitted, so it spans the
        // icon and both texts.
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<ColumnScope, Composer, Int, Unit>
    private set

  /**
   * This dismiss label is the last lambda in the object, and its text comes from common_dismiss.
   */
  internal var messageDismissButtonText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      2056968254, false
      ) { `$this$TextButton`: RowScope, `$composer`: Composer, `$changed`: Int ->
      var `$dirty` = `$changed`
      sourceInformation(`$composer`,
          "C735@33450L39,735@33499L5,735@33445L60:TrainerClientsScreen.kt#226hxq")
      if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
        if (isTraceInProgress()) {
          traceEventStart(2056968254, `$dirty`, -1, "ru.zenrero.app.ui.trainer.ComposableSingletons\$TrainerClientsScreenKt.messageDismissButtonText.<anonymous> (TrainerClientsScreen.kt:735)")
        }
        // It uses Muted like the cancel labels, with no size or weight set, so it reads as the
        // secondary choice.
        Text(
            text = stringResource(R.string.common_dismiss, `$composer`, 0),
            color = Muted,
            composer = `$composer`,
        )
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      } else {
        `$composer`.skipToGroupEnd()
      }
    } as Function3<RowScope, Composer, Int, Unit>
    private set
}
