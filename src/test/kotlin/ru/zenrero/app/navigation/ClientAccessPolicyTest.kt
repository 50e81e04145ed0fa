/*
 * Checks where ClientAccessPolicy.destination sends an account. Trainers go straight home. A
 * client without a profile goes to the profile form first, then to trainer connection while no
 * trainer is active, and reaches home only with both a profile and an active trainer.
 */
package ru.zenrero.app.navigation

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.zenrero.app.ui.navigation.AccountRole
import ru.zenrero.app.ui.navigation.AppRoutes
import ru.zenrero.app.ui.navigation.ClientAccessPolicy

class ClientAccessPolicyTest {
    @Test
    fun trainerSkipsOnboardingAndClientIsLedThroughIt() {
        assertEquals(AppRoutes.HOME, ClientAccessPolicy.destination(AccountRole.TRAINER, hasProfile = false, hasActiveTrainer = false))
        assertEquals(AppRoutes.CLIENT_PROFILE, ClientAccessPolicy.destination(AccountRole.CLIENT, hasProfile = false, hasActiveTrainer = true))
        assertEquals(AppRoutes.TRAINER_CONNECTION, ClientAccessPolicy.destination(AccountRole.CLIENT, hasProfile = true, hasActiveTrainer = false))
        assertEquals(AppRoutes.HOME, ClientAccessPolicy.destination(AccountRole.CLIENT, hasProfile = true, hasActiveTrainer = true))
    }
}
