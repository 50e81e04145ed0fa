package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import androidx.compose.foundation.layout.Column as LayoutColumn
import androidx.compose.foundation.layout.Spacer as LayoutSpacer
import androidx.compose.material3.Icon as MaterialIcon
import androidx.compose.material3.Text as MaterialText
import androidx.compose.ui.res.painterResource as resourcePainter
import androidx.compose.ui.res.stringResource as resourceString

/*
 * `ComposableSingletons$TrainerClientsScreenKt` holds its lambdas in compiled form: each one gets the
 * composer as an argument and hands it on to Text, Icon, Spacer, Column and the resource lookups.
 * These functions have that compiled shape and run the composable they stand for in the composer
 * they are given.
 */

@Suppress("UNCHECKED_CAST")
private fun composeIn(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/** Reads a composable value (a theme colour) in the composer of a compiled lambda. */
@Suppress("UNCHECKED_CAST")
internal fun <T> readIn(composer: Composer, value: @Composable () -> T): T =
    (value as (Composer, Int) -> T)(composer, 0)

internal fun Text(
    text: String,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    composer: Composer,
) = composeIn(composer) {
    MaterialText(text, color = color, fontSize = fontSize, fontWeight = fontWeight, lineHeight = lineHeight)
}

internal fun stringResource(id: Int, composer: Composer, changed: Int): String =
    readIn(composer) { resourceString(id) }

internal fun painterResource(id: Int, composer: Composer, changed: Int): Painter =
    readIn(composer) { resourcePainter(id) }

internal fun Icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color,
    composer: Composer,
) = composeIn(composer) { MaterialIcon(painter, contentDescription, modifier, tint) }

internal fun Spacer(modifier: Modifier, composer: Composer, changed: Int) =
    composeIn(composer) { LayoutSpacer(modifier) }

internal fun Column(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: ColumnScope.() -> Unit,
    composer: Composer,
    changed: Int,
) = composeIn(composer) {
    LayoutColumn(modifier, verticalArrangement, horizontalAlignment) { content() }
}

/** Runs a compiled `TextButton` content lambda of the singletons object in this composition. */
@Composable
internal fun RowScope.Compiled(content: Function3<RowScope, Composer, Int, Unit>) {
    content(this, currentComposer, 0)
}

/** Runs a compiled `Card` content lambda of the singletons object in this composition. */
@Composable
internal fun ColumnScope.Compiled(content: Function3<ColumnScope, Composer, Int, Unit>) {
    content(this, currentComposer, 0)
}

/** Runs a compiled slot lambda without receiver (a dialog title) in this composition. */
@Composable
internal fun Compiled(content: Function2<Composer, Int, Unit>) {
    content(currentComposer, 0)
}
