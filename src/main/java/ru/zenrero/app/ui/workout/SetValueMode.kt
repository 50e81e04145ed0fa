/*
 * Gives each kind of set value a column header, a unit label and a keyboard type for entering it.
 */
package ru.zenrero.app.ui.workout

import androidx.compose.ui.text.input.KeyboardType

enum class SetValueMode(val header: String, val unit: String, val keyboardType: KeyboardType) {
    /**
     * Weight and distance use decimal keyboards, while repetitions and duration use number
     * keyboards.
     */
    WEIGHT("Вес, кг", "кг", KeyboardType.Decimal),
    REPETITIONS("Повторы", "повт.", KeyboardType.Number),
    DURATION("Время, с", "сек", KeyboardType.Number),
    DISTANCE("Дистанция, м", "м", KeyboardType.Decimal)
}
