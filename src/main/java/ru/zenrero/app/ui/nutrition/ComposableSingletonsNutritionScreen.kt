/*
 * Supplies fixed Russian-language labels, dialog titles and button captions for the nutrition
 * screen as composable lambdas held in top-level vals, so each lambda object is created once and
 * passed to slot parameters instead of being rebuilt on each recomposition. The receiver type of
 * each val matches the slot it fills: RowScope for button content, LazyItemScope for a lazy-list
 * item, and no receiver for field labels, chip labels and dialog titles. Colors come from the app
 * theme: forest on forward actions, muted on cancel, close and minor actions, ink on dialog
 * titles.
 */
package ru.zenrero.app.ui.nutrition

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted

/**
 * Shown as a lazy-list item, this note says food values are approximate and should be checked
 * against the packaging; 19.sp line height on 13.sp text spaces the wrapped lines.
 */
internal val foodValuesDisclaimerText: @Composable LazyItemScope.() -> Unit = { Text("Значения продуктов ориентировочные. Для точного учёта сверьте их с упаковкой.", modifier = Modifier.padding(horizontal = 2.dp), color = muted, fontSize = 13.sp, lineHeight = 19.sp) }

/**
 * Has no receiver because it fills a text-field label slot rather than a button row.
 */
internal val catalogSearchFieldLabel: @Composable () -> Unit = { Text("Поиск по каталогу") }

internal val createFoodButtonText: @Composable RowScope.() -> Unit = { Text("Создать свой продукт", color = forest) }

internal val createRecipeButtonText: @Composable RowScope.() -> Unit = { Text("Создать рецепт", color = forest) }

internal val gramsChipLabel: @Composable () -> Unit = { Text("Граммы") }

internal val servingsChipLabel: @Composable () -> Unit = { Text("Порции") }

internal val foodPickerAddButtonText: @Composable RowScope.() -> Unit = { Text("Добавить", color = forest) }

internal val foodPickerCloseButtonText: @Composable RowScope.() -> Unit = { Text("Закрыть", color = muted) }

internal val addEntriesButtonText: @Composable RowScope.() -> Unit = { Text("Добавить записи", color = forest) }

internal val copyDayCancelButtonText: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val copyDayDialogTitle: @Composable () -> Unit = { Text("Повторить рацион за вчера?", color = ink) }

/**
 * This is the only caption here that uses MaterialTheme's error color; it is read from the current
 * theme each time the lambda composes.
 */
internal val deleteRecipeConfirmButtonText: @Composable RowScope.() -> Unit = { Text("Удалить", color = MaterialTheme.colorScheme.error) }

internal val deleteRecipeCancelButtonText: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val deleteRecipeDialogTitle: @Composable () -> Unit = { Text("Удалить рецепт?", color = ink) }

/**
 * Each day arrow is a single angle character enlarged to 25.sp, and it makes up the whole caption
 * of its button.
 */
internal val previousDayArrowText: @Composable RowScope.() -> Unit = { Text("‹", color = forest, fontSize = 25.sp) }

internal val nextDayArrowText: @Composable RowScope.() -> Unit = { Text("›", color = forest, fontSize = 25.sp) }

/**
 * Both goal captions use forest, but this one is semibold while the edit caption below is smaller
 * at 12.sp.
 */
internal val setUpGoalsButtonText: @Composable RowScope.() -> Unit = { Text("Настроить", color = forest, fontWeight = FontWeight.SemiBold) }

internal val editGoalsButtonText: @Composable RowScope.() -> Unit = { Text("Изменить", color = forest, fontSize = 12.sp) }

internal val goalsDialogTitle: @Composable () -> Unit = { Text("Цели питания", color = ink, fontWeight = FontWeight.Bold) }

internal val goalsSaveButtonText: @Composable RowScope.() -> Unit = { Text("Сохранить", color = forest) }

internal val goalsCancelButtonText: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val addFoodButtonText: @Composable RowScope.() -> Unit = { Text("+ Добавить", color = forest, fontWeight = FontWeight.SemiBold) }

/**
 * The entry and recipe delete captions are muted at 11.sp, the smallest explicit size in this set.
 */
internal val deleteEntryButtonText: @Composable RowScope.() -> Unit = { Text("Удалить", color = muted, fontSize = 11.sp) }

internal val deleteRecipeButtonText: @Composable RowScope.() -> Unit = { Text("Удалить рецепт", color = muted, fontSize = 11.sp) }

internal val newRecipeDialogTitle: @Composable () -> Unit = { Text("Новый рецепт", color = ink) }

/**
 * The label says the recipe mass is entered in grams.
 */
internal val recipeWeightFieldLabel: @Composable () -> Unit = { Text("Масса, г") }

internal val addIngredientButtonText: @Composable RowScope.() -> Unit = { Text("Добавить", color = forest) }

internal val removeIngredientButtonText: @Composable RowScope.() -> Unit = { Text("Убрать", color = muted) }

internal val newFoodSaveButtonText: @Composable RowScope.() -> Unit = { Text("Сохранить", color = forest) }

internal val newFoodCancelButtonText: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val newFoodDialogTitle: @Composable () -> Unit = { Text("Новый продукт", color = ink) }

internal val saveRecipeButtonText: @Composable RowScope.() -> Unit = { Text("Сохранить рецепт", color = forest) }

/**
 * Each cancel caption is a separate val with the same text and color, so changing one leaves the
 * others unchanged.
 */
internal val newRecipeCancelButtonText: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }
