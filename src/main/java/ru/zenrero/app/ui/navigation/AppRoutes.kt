/*
 * Holds the route strings that name each navigation destination.
 */
package ru.zenrero.app.ui.navigation

object AppRoutes {
    const val SIGN_IN = "sign-in"
    const val SIGN_UP = "sign-up"
    const val PASSWORD_RECOVERY = "password-recovery"
    /**
     * {email} is a route argument that is filled in when navigating to this screen.
     */
    const val CHECK_EMAIL = "check-email/{email}"
    const val ROLE_SELECTION = "role-selection"
    const val CLIENT_PROFILE = "client-profile"
    const val TRAINER_CONNECTION = "trainer-connection"
    const val HOME = "home"
}
