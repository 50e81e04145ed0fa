/*
 * Holds fixed Compose lambdas that draw the Russian labels, titles and messages of the workout
 * screen: the exact-alarm prompt, the finish and cancel dialogs, navigation links and action
 * buttons. Each value is built once, when the object is first accessed, so a caller can pass the
 * same lambda instance to a slot on every recomposition instead of creating a new one each time.
 * Values with a RowScope receiver fit button content slots. Plain () -> Unit values fit title,
 * text or label slots such as those of AlertDialog.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ru.zenrero.app.ui.theme.forest

/**
 * Kotlin initializes an object lazily and thread-safely, so every property below is created once
 * and then shared.
 */
internal object ComposableSingletons {
  /**
   * The RowScope receiver lets this lambda be used only where a caller supplies a Row scope, as
   * Material button content does.
   */
  internal val exactAlarmOpenSettingsText: @Composable
  RowScope.() -> Unit = @Composable {
    // forest is imported from the app theme package rather than read from MaterialTheme, so this
    // color does not follow colorScheme changes.
    Text(
      text = "Открыть настройки",
      color = forest,
    )
  }

  internal val exactAlarmSkipText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = "Продолжить без точного сигнала")
  }

  internal val exactAlarmTitle: @Composable
  () -> Unit = @Composable {
    Text(text = "Точный сигнал таймера")
  }

  internal val exactAlarmMessage: @Composable
  () -> Unit = @Composable {
    Text(text = "Разрешение «Будильники и напоминания» помогает подать сигнал вовремя, даже если экран выключен. Без него Android может задержать уведомление.")
  }

  internal val backToWorkoutsText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "К тренировкам",
      color = forest,
    )
  }

  internal val finishDialogConfirmText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Завершить",
      color = forest,
    )
  }

  internal val finishDialogDismissText: @Composable
  RowScope.() -> Unit = @Composable {
    // This uses the same text as cancelDialogDismissText but is a separate instance, so each
    // dialog's wording can change on its own.
    Text(text = "Продолжить")
  }

  internal val finishDialogTitle: @Composable
  () -> Unit = @Composable {
    Text(text = "Завершить тренировку?")
  }

  internal val finishDialogMessage: @Composable
  () -> Unit = @Composable {
    Text(text = "Результат сохранится в истории на устройстве. Можно закончить даже с незаполненными подходами.")
  }

  internal val cancelDialogConfirmText: @Composable
  RowScope.() -> Unit = @Composable {
    // colorScheme.error is read during composition, so this warning color follows the active
    // Material theme, unlike forest.
    Text(
      text = "Отменить тренировку",
      color = MaterialTheme.colorScheme.error,
    )
  }

  internal val cancelDialogDismissText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = "Продолжить")
  }

  internal val cancelDialogTitle: @Composable
  () -> Unit = @Composable {
    Text(text = "Отменить тренировку?")
  }

  internal val cancelDialogMessage: @Composable
  () -> Unit = @Composable {
    Text(text = "Тренировка исчезнет из списка активных. Уже введённые подходы останутся в истории.")
  }

  internal val backArrowText: @Composable
  RowScope.() -> Unit = @Composable {
    // The 30.sp size lets this single glyph stand in for a back icon beside normal-sized text.
    Text(
      text = "‹",
      color = forest,
      fontSize = 30.sp,
    )
  }

  internal val compareVersionsText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Сравнить версии",
      color = forest,
      fontWeight = FontWeight.SemiBold,
    )
  }

  internal val notificationSettingsText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Настроить уведомления",
      color = forest,
    )
  }

  internal val editEntryText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Изменить запись",
      color = forest,
      fontWeight = FontWeight.SemiBold,
    )
  }

  internal val doneButtonText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Готово",
      fontWeight = FontWeight.SemiBold,
    )
  }

  internal val backToPlanButtonText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Вернуться к плану",
      fontWeight = FontWeight.SemiBold,
    )
  }

  internal val finishWorkoutButtonText: @Composable
  RowScope.() -> Unit = @Composable {
    // This label is set at 16.sp and semibold so it stands out from the other button labels, which
    // keep the default size.
    Text(
      text = "Завершить тренировку",
      fontSize = 16.sp,
      fontWeight = FontWeight.SemiBold,
    )
  }

  internal val cancelWorkoutButtonText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Отменить тренировку",
      color = MaterialTheme.colorScheme.error,
    )
  }

  internal val addSetButtonText: @Composable
  RowScope.() -> Unit = @Composable {
    // A full-width plus sign followed by two spaces separates the symbol from the words without
    // needing a separate icon.
    Text(
      text = "＋  Добавить подход",
      color = forest,
      fontWeight = FontWeight.SemiBold,
    )
  }

  internal val setNoteDialogTitle: @Composable
  () -> Unit = @Composable {
    Text(text = "Заметка к подходу")
  }

  internal val setNoteSaveText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(
      text = "Сохранить",
      color = forest,
    )
  }

  internal val setNoteCancelText: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = "Отмена")
  }

  internal val trainerCommentLabel: @Composable
  () -> Unit = @Composable {
    // With no RowScope receiver, this value suits a label slot that takes a plain composable, such
    // as a text field label.
    Text(text = "Комментарий тренеру (необязательно)")
  }

}
