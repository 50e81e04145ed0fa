package ru.zenrero.app.ui.trainer

import ru.zenrero.app.data.remote.BodyMeasurementDto

// Maps a list index to the content type of the measurement at that position.
internal class MeasurementItemContentType(
    val contentType: (Any?) -> Any?,
    val items: List<BodyMeasurementDto>,
) : (Int) -> Any? {
    /**
     * An index outside items makes get throw an IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items.get(index))
}
