/*
 * Renders one body measurement as a card row in a lazy list and reports taps by writing to
 * caller-owned MutableState holders rather than through callbacks. Tapping the text column sets
 * the edited entry and shows the form. The delete button only records the measurement as pending
 * deletion, so confirming and removing it is left to whoever observes that state. Because invoke
 * is an operator, an instance can be called directly with a scope and an index.
 */
package ru.zenrero.app.ui.trainer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.R
import ru.zenrero.app.data.remote.BodyMeasurementDto
import ru.zenrero.app.ui.theme.Forest
import ru.zenrero.app.ui.theme.Ink
import ru.zenrero.app.ui.theme.Muted
import ru.zenrero.app.ui.theme.PaleSurface

// Card for one measurement: tapping the text opens it for editing, the button asks to delete it.
internal class MeasurementItemContent(
    val items: List<BodyMeasurementDto>,
    val isFormVisible: MutableState<Boolean>,
    val editingEntry: MutableState<BodyMeasurementDto?>,
    val pendingDelete: MutableState<BodyMeasurementDto?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie inside items, or get throws IndexOutOfBoundsException; this dto is
        // the one captured by both click handlers below.
        val dto = items.get(index)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(15.dp),
            colors = CardDefaults.cardColors(containerColor = PaleSurface),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this column whatever width the value text and button leave, so
                // a long site name shrinks here instead of pushing the button out.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            // Both states change in the same click, so the form opens already
                            // holding this measurement.
                            editingEntry.value = dto
                            isFormVisible.value = true
                        },
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    // The site is mapped to a string resource id before lookup.
                    Text(
                        text = stringResource(measurementSiteResource(dto.site)),
                        color = Ink,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = formatTrainerMeasurementDate(dto.measuredAtEpochMillis),
                        color = Muted,
                        fontSize = 13.sp,
                    )
                }
                // Whatever formatTrainerMeasurement returns gets a fixed centimetre suffix.
                Text(
                    text = "${formatTrainerMeasurement(dto.circumferenceCm)} см",
                    color = Forest,
                    fontWeight = FontWeight.Bold,
                )
                // This only marks the entry; nothing is deleted here.
                TextButton(
                    onClick = { pendingDelete.value = dto },
                ) {
                    Text(text = stringResource(R.string.trainer_measurements_delete_action))
                }
            }
        }
    }
}
