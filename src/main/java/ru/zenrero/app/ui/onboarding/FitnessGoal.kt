package ru.zenrero.app.ui.onboarding

import androidx.annotation.StringRes

import ru.zenrero.app.R

/**
 * Visible only inside this file; each titleRes must name a string resource.
 */
private enum class FitnessGoal(@StringRes val titleRes: Int) {
    LOSE(R.string.client_goal_lose),
    MAINTAIN(R.string.client_goal_maintain),
    GAIN(R.string.client_goal_gain)
}
