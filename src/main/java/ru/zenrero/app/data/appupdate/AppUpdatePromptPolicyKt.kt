@file:JvmName("AppUpdatePromptPolicyKt")

package ru.zenrero.app.data.appupdate

/** Сколько молчать после «Позже». */
const val UPDATE_SNOOZE_DURATION_MILLIS: Long = 24L * 60L * 60L * 1000L
