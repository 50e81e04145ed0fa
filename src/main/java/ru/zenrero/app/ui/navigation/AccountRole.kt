/*
 * The two account kinds that decide where navigation sends a user.
 */
package ru.zenrero.app.ui.navigation

enum class AccountRole {
    CLIENT,
    TRAINER,
}
