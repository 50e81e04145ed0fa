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
 * Each value is built once at file level and shared, so a composable that passes it as a slot gets
 * the same instance on every recomposition instead of a new lambda. The LazyItemScope receiver
 * means this one only fits a lazy list item body.
 */
internal val `lambda$-1505064111`: @Composable LazyItemScope.() -> Unit = { Text("Значения продуктов ориентировочные. Для точного учёта сверьте их с упаковкой.", modifier = Modifier.padding(horizontal = 2.dp), color = muted, fontSize = 13.sp, lineHeight = 19.sp) }

/**
 * Lambdas without a receiver fit plain slots such as labels or dialog titles. The RowScope ones
 * only fit slots that provide a RowScope receiver.
 */
internal val `lambda$936114597`: @Composable () -> Unit = { Text("Поиск по каталогу") }

/**
 * Confirming actions use forest, while dismissing ones such as "Отмена" and "Закрыть" use muted.
 */
internal val `lambda$-1749722718`: @Composable RowScope.() -> Unit = { Text("Создать свой продукт", color = forest) }

internal val `lambda$-1437134261`: @Composable RowScope.() -> Unit = { Text("Создать рецепт", color = forest) }

internal val `lambda$1270465119`: @Composable () -> Unit = { Text("Граммы") }

internal val `lambda$1673393928`: @Composable () -> Unit = { Text("Порции") }

internal val `lambda$-406260739`: @Composable RowScope.() -> Unit = { Text("Добавить", color = forest) }

internal val `lambda$-387516426`: @Composable RowScope.() -> Unit = { Text("Закрыть", color = muted) }

internal val `lambda$606437682`: @Composable RowScope.() -> Unit = { Text("Добавить записи", color = forest) }

/**
 * Each "Отмена" label is a separate value with the same content, so editing one leaves the others
 * unchanged.
 */
internal val `lambda$-2142445712`: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val `lambda$888204939`: @Composable () -> Unit = { Text("Повторить рацион за вчера?", color = ink) }

/**
 * This delete label uses the theme error color. The smaller 11 sp delete labels further down use
 * muted instead.
 */
internal val `lambda$-1554820983`: @Composable RowScope.() -> Unit = { Text("Удалить", color = MaterialTheme.colorScheme.error) }

internal val `lambda$-753889269`: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val `lambda$1555430224`: @Composable () -> Unit = { Text("Удалить рецепт?", color = ink) }

/**
 * The arrow glyphs are set at 25 sp, about twice the 11–13 sp used by the text labels here.
 */
internal val `lambda$231157167`: @Composable RowScope.() -> Unit = { Text("‹", color = forest, fontSize = 25.sp) }

internal val `lambda$239954904`: @Composable RowScope.() -> Unit = { Text("›", color = forest, fontSize = 25.sp) }

internal val `lambda$1086295963`: @Composable RowScope.() -> Unit = { Text("Настроить", color = forest, fontWeight = FontWeight.SemiBold) }

internal val `lambda$914238500`: @Composable RowScope.() -> Unit = { Text("Изменить", color = forest, fontSize = 12.sp) }

internal val `lambda$-2036733322`: @Composable () -> Unit = { Text("Цели питания", color = ink, fontWeight = FontWeight.Bold) }

internal val `lambda$-174878435`: @Composable RowScope.() -> Unit = { Text("Сохранить", color = forest) }

internal val `lambda$-786147493`: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val `lambda$6508164`: @Composable RowScope.() -> Unit = { Text("+ Добавить", color = forest, fontWeight = FontWeight.SemiBold) }

internal val `lambda$1220724712`: @Composable RowScope.() -> Unit = { Text("Удалить", color = muted, fontSize = 11.sp) }

internal val `lambda$-1850367959`: @Composable RowScope.() -> Unit = { Text("Удалить рецепт", color = muted, fontSize = 11.sp) }

internal val `lambda$-986227713`: @Composable () -> Unit = { Text("Новый рецепт", color = ink) }

internal val `lambda$-1707892986`: @Composable () -> Unit = { Text("Масса, г") }

internal val `lambda$-1277636797`: @Composable RowScope.() -> Unit = { Text("Добавить", color = forest) }

internal val `lambda$1866297974`: @Composable RowScope.() -> Unit = { Text("Убрать", color = muted) }

internal val `lambda$1782608320`: @Composable RowScope.() -> Unit = { Text("Сохранить", color = forest) }

internal val `lambda$-1650525374`: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }

internal val `lambda$-1320804473`: @Composable () -> Unit = { Text("Новый продукт", color = ink) }

internal val `lambda$545245094`: @Composable RowScope.() -> Unit = { Text("Сохранить рецепт", color = forest) }

internal val `lambda$1220405220`: @Composable RowScope.() -> Unit = { Text("Отмена", color = muted) }
