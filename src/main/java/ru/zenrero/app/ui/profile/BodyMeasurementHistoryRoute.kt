/*
 * Shows a client's body measurements as a read-only card list. A BodyMeasurementHistoryViewModel
 * built through an inline factory holds the state. The composable collects that state with
 * lifecycle awareness and asks for a refresh once per ViewModel instance. The state then picks one
 * of three bodies: a spinner, an empty text, or one row per entry with site, date, an optional
 * author line and the circumference. An error line with a retry button can appear above any of
 * them.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.zenrero.app.R
import ru.zenrero.app.data.measurements.BodyMeasurementRepository
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface
import ru.zenrero.app.ui.trainer.formatTrainerMeasurement
import ru.zenrero.app.ui.trainer.formatTrainerMeasurementDate
import ru.zenrero.app.ui.trainer.measurementSiteResource

/**
 * The client's body measurements, read-only: the trainer enters them. The file is not named
 * BodyMeasurementHistory.kt, whose lambdas stand in `ComposableSingletons$BodyMeasurementHistoryKt`.
 */
@Composable
fun BodyMeasurementHistoryRoute(repository: BodyMeasurementRepository, accountId: String) {
    // The factory object is remembered per repository and accountId, but viewModel() returns any
    // instance of this class already held by the current store owner, so create runs only when
    // none exists yet.
    val viewModel: BodyMeasurementHistoryViewModel = viewModel(factory = remember(repository, accountId) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // require throws IllegalArgumentException if the factory is asked for an unrelated
                // class, which keeps the unchecked cast below from producing a wrongly typed
                // ViewModel.
                require(modelClass.isAssignableFrom(BodyMeasurementHistoryViewModel::class.java))
                return BodyMeasurementHistoryViewModel(repository, accountId) as T
            }
        }
    })
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on the ViewModel, so refresh runs on first composition and again only if a different
    // instance comes back, not on every recomposition.
    LaunchedEffect(viewModel) { viewModel.refresh() }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, border),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(stringResource(R.string.body_measurements_title), color = ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.body_measurements_read_only_hint), color = muted, fontSize = 13.sp)
            // The error is drawn in addition to the when block below, so entries from an earlier
            // load stay listed under a failed refresh.
            state.errorMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
                // Retry calls the same refresh that runs on first composition.
                TextButton(onClick = viewModel::refresh, content = `ComposableSingletons$BodyMeasurementHistoryKt`.retryButtonText)
            }
            when {
                // The spinner appears only while nothing is loaded yet; a reload with existing
                // entries keeps the list on screen instead.
                state.isLoading && state.entries.isEmpty() -> CircularProgressIndicator(color = forest)
                // Reached when the list is empty and not loading, so a failed first load shows the
                // error, the retry button and this empty text together.
                state.entries.isEmpty() -> Text(stringResource(R.string.body_measurements_empty), color = muted, fontSize = 14.sp)
                else -> state.entries.forEach { entry ->
                    Card(
                        shape = RoundedCornerShape(15.dp),
                        colors = CardDefaults.cardColors(containerColor = paleSurface),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                Text(stringResource(measurementSiteResource(entry.site)), color = ink, fontWeight = FontWeight.SemiBold)
                                Text(formatTrainerMeasurementDate(entry.measuredAtEpochMillis), color = muted, fontSize = 12.sp)
                                // The extra author line appears only when the last modifier's
                                // account differs from accountId; entries the client modified show
                                // no author line.
                                if (entry.modifiedByAccountId != accountId) {
                                    Text(stringResource(R.string.body_measurements_author_trainer), color = muted, fontSize = 12.sp)
                                }
                            }
                            // The unit suffix is a fixed literal appended after the formatted
                            // number, not a string resource.
                            Text("${formatTrainerMeasurement(entry.circumferenceCm)} см", color = forest, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}
