package ru.zenrero.app.ui.trainer

import ru.zenrero.app.data.remote.BodyMeasurementDto

// Maps a list index to the key of the measurement at that position.
internal class MeasurementItemKey(
    val key: (Any?) -> Any,
    val items: List<BodyMeasurementDto>,
) : (Int) -> Any {
    /**
     * An index outside items throws; key must give a non-null value.
     */
    override fun invoke(index: Int): Any = key.invoke(items.get(index))
}
