/*
 * Fixed set of meal categories, each carrying a display label.
 */
package ru.zenrero.app.data.nutrition

enum class MealType(val label: String) {
    BREAKFAST("Завтрак"),
    LUNCH("Обед"),
    DINNER("Ужин"),
    SNACK("Перекус");
}
