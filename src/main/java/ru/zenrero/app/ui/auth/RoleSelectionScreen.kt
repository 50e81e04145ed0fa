/*
 * Lets the user pick one of two account roles and passes the pick to onContinue when the primary
 * action is pressed. The choice is stored as a saveable String holding the enum name and is parsed
 * back into an AccountRole on each recomposition. That parsed value drives both card highlights
 * and whether Continue is enabled. Tapping a card only changes local state, and nothing is
 * reported until Continue is pressed.
 */
package ru.zenrero.app.ui.auth

import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.zenrero.app.R
import ru.zenrero.app.ui.components.OnboardingScaffold
import ru.zenrero.app.ui.components.OptionCard
import ru.zenrero.app.ui.components.ScreenHeading
import ru.zenrero.app.ui.navigation.AccountRole
import ru.zenrero.app.ui.theme.muted
import ru.zenrero.app.ui.theme.paleSurface

@Composable
fun RoleSelectionScreen(
    onContinue: (AccountRole) -> Unit,
) {
    // The selection is saved as the enum name; an unknown name counts as no selection.
    var selectedRole by rememberSaveable { mutableStateOf<String?>(null) }
    // runCatching absorbs the IllegalArgumentException that valueOf throws for a name with no
    // matching constant, so a saved "ADMIN" yields null and the button stays disabled.
    val role = selectedRole?.let { runCatching { AccountRole.valueOf(it) }.getOrNull() }

    OnboardingScaffold(
        primaryActionLabel = stringResource(R.string.common_continue),
        onPrimaryAction = { role?.let { onContinue(it) } },
        primaryActionEnabled = role != null,
    ) {
        ScreenHeading(
            title = stringResource(R.string.role_selection_title),
            subtitle = stringResource(R.string.role_selection_subtitle),
        )

        Spacer(modifier = Modifier.height(30.dp))

        // At most one card is highlighted because both compare against the single parsed role.
        // Tapping the card that is already selected sets the same name again, so there is no way
        // to deselect.
        OptionCard(
            title = stringResource(R.string.role_client_title),
            description = stringResource(R.string.role_client_description),
            iconRes = R.drawable.ic_profile,
            selected = role == AccountRole.CLIENT,
            onClick = { selectedRole = AccountRole.CLIENT.name },
        )

        Spacer(modifier = Modifier.height(14.dp))

        OptionCard(
            title = stringResource(R.string.role_trainer_title),
            description = stringResource(R.string.role_trainer_description),
            iconRes = R.drawable.ic_workout,
            selected = role == AccountRole.TRAINER,
            onClick = { selectedRole = AccountRole.TRAINER.name },
        )

        Spacer(modifier = Modifier.height(18.dp))

        // A fixed note below the options whose content does not depend on the selection.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = paleSurface),
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
            ) {
                Text(
                    text = stringResource(R.string.role_profile_note_description),
                    color = muted,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }
        }
    }
}
