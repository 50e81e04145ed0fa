package ru.zenrero.app.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.zenrero.app.R
import ru.zenrero.app.data.remote.ProgressPhotoDto
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.theme.paleSurface

private val PhotoDateFormatter = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("ru-RU"))

/** One photo of the gallery: date and caption; the trainer gets no delete action. */
@Composable
fun ProgressPhotoRow(
    photo: ProgressPhotoDto,
    isTrainer: Boolean,
    isLoading: Boolean,
    onOpen: () -> Unit,
    onRequestDelete: () -> Unit,
) {
    Card(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = paleSurface),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PhotoIcon()
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(formatPhotoDate(photo.takenAtEpochMillis), color = ink, fontWeight = FontWeight.SemiBold)
                photo.caption?.let { Text(it, color = muted, fontSize = 13.sp) }
            }
            if (isLoading) CircularProgressIndicator(modifier = Modifier.size(22.dp), color = forest, strokeWidth = 2.dp)
            if (!isTrainer) TextButton(onClick = onRequestDelete, content = ComposableSingletonsProgressPhotoGalleryKt.lambdaMinus413119212)
        }
    }
}

@Composable
fun PhotoIcon() {
    Box(
        modifier = Modifier.size(46.dp).background(paleGreen, RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(painterResource(R.drawable.ic_photo), contentDescription = null, tint = forest, modifier = Modifier.size(24.dp))
    }
}

internal fun formatPhotoDate(epochMillis: Long): String =
    Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalDate().format(PhotoDateFormatter)
