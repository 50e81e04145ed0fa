/*
 * Shows a modal form for editing a client's height, weight, age and goal. The draft values start
 * from the given ClientProfileDto and change only inside the dialog: wheel pickers set the numbers
 * and tappable cards pick the goal. Nothing goes back to the caller until the save button sends
 * all four drafts through onSave. The caller owns isSaving and errorMessage. While isSaving is
 * true, every control that could dismiss the dialog or change the input is disabled, and the
 * caller decides when to close it.
 */
package ru.zenrero.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import ru.zenrero.app.R
import ru.zenrero.app.data.remote.ClientProfileDto
import ru.zenrero.app.ui.components.WheelNumberPicker
import ru.zenrero.app.ui.theme.actionGreen
import ru.zenrero.app.ui.theme.border
import ru.zenrero.app.ui.theme.forest
import ru.zenrero.app.ui.theme.ink
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleGreen
import ru.zenrero.app.ui.theme.paleSurface
import ru.zenrero.app.ui.theme.pageBackground

/**
 * Holds its own draft state and reports it through onSave. It never calls onDismiss after saving,
 * so the caller must close the dialog, or keep it open and pass an errorMessage, depending on how
 * the save turns out.
 */
@Composable
fun EditClientProfileDialog(
    profile: ClientProfileDto,
    isSaving: Boolean,
    errorMessage: String?,
    onDismiss: () -> Unit,
    onSave: (heightCm: Int, weightKg: Int, age: Int, goal: String) -> Unit
) {
    // The key is the incoming profile value, so a new value from the caller resets the draft. For
    // example, if profile.heightCm goes from 170 to 175, height becomes 175 and any unsaved pick
    // is lost. Between such changes, rememberSaveable keeps the draft across recomposition and
    // configuration changes.
    var height by rememberSaveable(profile.heightCm) {
        mutableIntStateOf(profile.heightCm)
    }
    var weight by rememberSaveable(profile.weightKg) {
        mutableIntStateOf(profile.weightKg)
    }
    var age by rememberSaveable(profile.age) {
        mutableIntStateOf(profile.age)
    }
    var goal by rememberSaveable(profile.goal) {
        mutableStateOf(profile.goal)
    }
    // The first field of each option is the code stored in goal, compared for the selection
    // highlight and sent to onSave. The second field is the localized title shown on the card.
    val goals = listOf(
        GoalOption("LOSE", stringResource(R.string.client_goal_lose)),
        GoalOption("MAINTAIN", stringResource(R.string.client_goal_maintain)),
        GoalOption("GAIN", stringResource(R.string.client_goal_gain))
    )

    // A back press or outside tap is ignored while a save is running. Turning off the platform
    // default width lets the Surface span the screen, less its 20dp side padding.
    Dialog(
        onDismissRequest = { if (!isSaving) onDismiss() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            shape = RoundedCornerShape(28.dp),
            color = pageBackground
        ) {
            // Content taller than 650dp scrolls inside the dialog. Because verticalScroll comes
            // before padding, the inner padding scrolls along with the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 650.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 22.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(
                            "Параметры профиля",
                            color = ink,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            "Они нужны для расчёта ориентировочных целей.",
                            color = muted,
                            fontSize = 14.sp,
                            lineHeight = 19.sp
                        )
                    }
                    // Disabled while saving, which matches the guard on onDismissRequest.
                    TextButton(
                        onClick = onDismiss,
                        enabled = !isSaving
                    ) {
                        Text("Отмена", color = muted)
                    }
                }

                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = paleSurface
                    ),
                    border = BorderStroke(1.dp, border)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 14.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // The labels are spread with SpaceAround, while the pickers below take
                        // equal weights. This puts each label only roughly above its wheel.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceAround,
                            verticalAlignment = Alignment.Top
                        ) {
                            WheelLabel("РОСТ")
                            WheelLabel("ВЕС")
                            WheelLabel("ВОЗРАСТ")
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The ranges are inclusive: 101 heights, 171 weights and 83 ages. Each
                            // picker writes its choice straight into the matching draft, which
                            // recomposes the dialog with the new selectedValue.
                            WheelNumberPicker(
                                values = (120..220).toList(),
                                selectedValue = height,
                                onValueSelected = { height = it },
                                suffix = "см",
                                modifier = Modifier.weight(1f)
                            )
                            WheelNumberPicker(
                                values = (30..200).toList(),
                                selectedValue = weight,
                                onValueSelected = { weight = it },
                                suffix = "кг",
                                modifier = Modifier.weight(1f)
                            )
                            WheelNumberPicker(
                                values = (18..100).toList(),
                                selectedValue = age,
                                onValueSelected = { age = it },
                                suffix = "лет",
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        "Цель",
                        color = ink,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // A card is highlighted only when the draft goal equals its code. If
                    // profile.goal matches none of the three codes, no card is highlighted, and
                    // saving without a tap sends the original goal unchanged.
                    for (option in goals) {
                        val isSelected = goal == option.value
                        // This Card gets no enabled flag, so taps are ignored through the isSaving
                        // check in the click handler instead.
                        Card(
                            onClick = { if (!isSaving) goal = option.value },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            shape = RoundedCornerShape(17.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = if (isSelected) paleGreen else paleSurface
                            ),
                            border = BorderStroke(1.dp, if (isSelected) forest else border)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    option.title,
                                    color = ink,
                                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                                )
                                if (isSelected) {
                                    Text("✓", color = forest, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }

                // The caller's message appears above the buttons and stays there until the caller
                // passes null again. Changing a value here does not clear it.
                if (errorMessage != null) {
                    Card(
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer
                        )
                    ) {
                        Text(
                            errorMessage,
                            modifier = Modifier.padding(14.dp),
                            color = MaterialTheme.colorScheme.onErrorContainer,
                            fontSize = 14.sp
                        )
                    }
                }

                Spacer(Modifier.height(2.dp))

                // Sends the current drafts, not the values from the original profile. The button
                // is disabled while saving, so repeated taps cannot start a second save.
                Button(
                    onClick = { onSave(height, weight, age, goal) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    enabled = !isSaving,
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = actionGreen,
                        contentColor = ink
                    )
                ) {
                    // The spinner replaces the label while saving. Only its height is set, so its
                    // width comes from the indicator's own default.
                    if (isSaving) {
                        CircularProgressIndicator(
                            modifier = Modifier.height(22.dp),
                            color = forest,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text("Сохранить изменения", fontWeight = FontWeight.SemiBold)
                    }
                }

                // Works the same as the top cancel action: it calls onDismiss directly and is
                // disabled during a save.
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = !isSaving,
                    shape = RoundedCornerShape(18.dp)
                ) {
                    Text("Отмена", color = ink)
                }
            }
        }
    }
}

/**
 * Draws one small muted caption for the row above the wheel pickers.
 */
@Composable
private fun WheelLabel(text: String) {
    Text(
        text = text,
        color = muted,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
    )
}
