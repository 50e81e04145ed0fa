/*
 * A vertical scroll wheel that picks one integer from a list and reports the value nearest the
 * viewport center as the user scrolls. The lazy list state drives both the snap fling, which
 * settles an item at the center, and a snapshot flow that reads the layout, maps the centered
 * index to a value and emits only on change. The highlight follows the selectedValue argument, not
 * the scroll position, so the caller must feed the reported value back for the highlight to move.
 */
package ru.zenrero.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.math.abs

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.theme.sage

@Composable
fun WheelNumberPicker(
    values: List<Int>,
    selectedValue: Int,
    onValueSelected: (Int) -> Unit,
    suffix: String,
    modifier: Modifier = Modifier,
) {
    // If selectedValue is not in values, indexOf gives -1, which is raised to 0 so the list opens
    // at its first item.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = values.indexOf(selectedValue).coerceAtLeast(0))
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState, snapPosition = SnapPosition.Center)

    // These keys restart the collector when the list or callback changes; a fresh callback lambda
    // on every recomposition would restart it each time.
    LaunchedEffect(listState, values, onValueSelected) {
        // Report the value of the item closest to the viewport center.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            // For example, viewport offsets 0 and 150 give a center of 75; an item at offset 40
            // with size 42 has its center at 61, a distance of 14.
            val viewportCenter = (layoutInfo.viewportStartOffset + layoutInfo.viewportEndOffset) / 2
            // With no visible items this yields null, so nothing is reported.
            layoutInfo.visibleItemsInfo.minByOrNull { item ->
                abs(item.offset + item.size / 2 - viewportCenter)
            }?.index
        }
            .map { index -> index?.let(values::getOrNull) }
            .distinctUntilChanged()
            .collect { value -> value?.let(onValueSelected) }
    }

    LazyColumn(
        modifier = modifier.width(96.dp).height(150.dp),
        state = listState,
        contentPadding = PaddingValues(vertical = 47.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        flingBehavior = flingBehavior,
    ) {
        items(values) { value ->
            val selected = value == selectedValue
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (selected) paleGreen else Color.Transparent),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "$value $suffix".trim(),
                    color = if (selected) sage else muted,
                    fontSize = if (selected) 18.sp else 16.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }
}
