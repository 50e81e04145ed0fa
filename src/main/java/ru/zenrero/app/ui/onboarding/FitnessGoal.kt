package ru.zenrero.app.ui.onboarding

import androidx.annotation.StringRes

import ru.zenrero.app.R

/**
 * Each titleRes must name a string resource.
 */
enum class FitnessGoal(@StringRes val titleRes: Int) {
    LOSE(R.string.client_goal_lose),
    MAINTAIN(R.string.client_goal_maintain),
    GAIN(R.string.client_goal_gain)
}
