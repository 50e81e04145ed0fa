/*
 * Each reminder kind has its own action suffix and a distinct notification id.
 */
package ru.zenrero.app.data.reminder

enum class FitnessReminderType(val actionSuffix: String, val notificationId: Int) {
    WORKOUT(actionSuffix = "WORKOUT", notificationId = 4_101),
    WEIGHT(actionSuffix = "WEIGHT", notificationId = 4_102),
}
