/*
 * An output wrapper whose close flushes the wrapped stream but leaves it open.
 */
package ru.zenrero.app.data

import java.io.FilterOutputStream
import java.io.OutputStream

internal class CloseShieldOutputStream(output: OutputStream) : FilterOutputStream(output) {
    override fun close() {
        out.flush()
    }
}
