/*
 * Pairs a stored goal value with its display title; equality compares both fields.
 */
package ru.zenrero.app.ui.profile

internal data class GoalOption(val value: String, val title: String)
