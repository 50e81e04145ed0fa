/*
 * Collects a client's height, weight, age and fitness goal during onboarding and hands them to the
 * caller when the primary action is pressed. The four values live in saveable state, so they
 * survive recreation. Three wheel pickers and a row of goal cards write into that state, and the
 * continue button reads it at click time. While isLoading is true the button is disabled and shows
 * the loading label, and errorMessage is passed to the feedback area below the goal cards.
 */
package ru.zenrero.app.ui.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zenrero.app.R
import ru.zenrero.app.ui.components.FormFeedback
import ru.zenrero.app.ui.components.OnboardingScaffold
import ru.zenrero.app.ui.components.ScreenHeading
import ru.zenrero.app.ui.components.WheelNumberPicker
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.pageBackground

@Composable
fun ClientProfileScreen(onContinue: (height: Int, weight: Int, age: Int, goal: String) -> Unit, isLoading: Boolean, errorMessage: String?) {
    // The defaults lie on the picker grids below: 178 and 78 are even, matching the step-2 ranges
    // that start at 120 and 30, and 28 is inside 18..100.
    var height by rememberSaveable { mutableIntStateOf(178) }
    var weight by rememberSaveable { mutableIntStateOf(78) }
    var age by rememberSaveable { mutableIntStateOf(28) }
    var goalName by rememberSaveable { mutableStateOf(FitnessGoal.MAINTAIN.name) }
    val goal = FitnessGoal.valueOf(goalName)
    // The lambda reads height, weight, age and goalName when it is clicked, so the latest picker
    // and card choices are sent. The goal goes out as its name string, not as the enum.
    OnboardingScaffold(primaryActionLabel = stringResource(if (isLoading) R.string.common_loading else R.string.common_continue), onPrimaryAction = { onContinue(height, weight, age, goalName) }, primaryActionEnabled = !isLoading) {
        ScreenHeading(stringResource(R.string.client_profile_title), stringResource(R.string.client_profile_subtitle))
        Spacer(Modifier.height(36.dp))
        Text(stringResource(R.string.client_profile_metrics), color = ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = pageBackground),
            border = BorderStroke(1.dp, border)
        ) {
            Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 16.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.Top) {
                    // The three captions are in the same order as the three pickers in the next
                    // row.
                    WheelLabel(stringResource(R.string.client_profile_height)); WheelLabel(stringResource(R.string.client_profile_weight)); WheelLabel(stringResource(R.string.client_profile_age))
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically) {
                    // Each picker gets a third of the width. The value lists are 120, 122, … 220
                    // for height (51 values), 30, 32, … 200 for weight (86 values) and every age
                    // from 18 to 100 (83 values).
                    WheelNumberPicker((120..220 step 2).toList(), height, { height = it }, "см", Modifier.weight(1f))
                    WheelNumberPicker((30..200 step 2).toList(), weight, { weight = it }, "кг", Modifier.weight(1f))
                    WheelNumberPicker((18..100).toList(), age, { age = it }, "лет", Modifier.weight(1f))
                }
            }
        }
        Spacer(Modifier.height(22.dp))
        Text(stringResource(R.string.client_profile_goal), color = ink, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.Top) {
            // One equally weighted card is drawn per enum entry. Clicking a card stores its name,
            // which recomposes the screen and recomputes goal. The chosen card then gets the
            // forest fill, white text and no border.
            FitnessGoal.entries.forEach { item ->
                val selected = item == goal
                Card(
                    onClick = { goalName = item.name },
                    modifier = Modifier.weight(1f).height(58.dp),
                    shape = RoundedCornerShape(19.dp),
                    colors = CardDefaults.cardColors(containerColor = if (selected) forest else pageBackground),
                    border = if (selected) null else BorderStroke(1.dp, border)
                ) {
                    Box(modifier = Modifier.fillMaxWidth().height(58.dp), contentAlignment = Alignment.Center) { Text(stringResource(item.titleRes), color = if (selected) Color.White else ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1) }
                }
            }
        }
        Spacer(Modifier.height(14.dp)); FormFeedback(errorMessage, null)
    }
}

/**
 * Shared muted style for the captions above the wheels.
 */
@Composable
private fun WheelLabel(text: String) { Text(text, color = muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
