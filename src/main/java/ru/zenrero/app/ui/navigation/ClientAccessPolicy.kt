/*
 * Picks the landing route from the account role and how far the client's setup has gone.
 */
package ru.zenrero.app.ui.navigation

object ClientAccessPolicy {
    fun destination(role: AccountRole, hasProfile: Boolean, hasActiveTrainer: Boolean): String =
        when {
            role == AccountRole.TRAINER -> AppRoutes.HOME
            !hasProfile -> AppRoutes.CLIENT_PROFILE
            !hasActiveTrainer -> AppRoutes.TRAINER_CONNECTION
            else -> AppRoutes.HOME
        }
}
