/*
 * Activity levels, each pairing a display label with a calorie multiplier.
 */
package ru.zenrero.app.data.nutrition

enum class ActivityLevel(val label: String, val multiplier: Double) {
    LOW("Низкая", 1.2),
    LIGHT("Лёгкая", 1.375),
    MODERATE("Средняя", 1.55),
    HIGH("Высокая", 1.725);
}
