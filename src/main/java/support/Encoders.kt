/*
 * Writes an event record's fields to a caller's stream through DataOutputStream. One shared
 * instance is available as DEFAULT.
 */
package support

import events.EventRecord
import java.io.DataOutputStream
import java.io.IOException
import java.io.OutputStream

class Encoders {
    /**
     * Writes each field in order: its name, then a String, an integral number as a long, or a Boolean.
     * Any other value stops it with an IOException; the fields before it stay written.
     */
    @Throws(IOException::class)
    fun encode(record: EventRecord?, stream: OutputStream) {
        // The wrapper is never flushed or closed, so the caller's stream stays open and the caller
        // owns it; DataOutputStream hands each write straight to that stream.
        val out = DataOutputStream(stream)
        // A null record writes nothing. Fields go out in the map's iteration order, so a
        // LinkedHashMap gives insertion order.
        for ((name, value) in record.orEmpty()) {
            when (value) {
                is String -> {
                    // The name is written only after the value's type has matched, so a rejected
                    // field leaves no name behind.
                    out.writeUTF(name)
                    out.writeUTF(value)
                }
                is Byte, is Short, is Int, is Long -> {
                    out.writeUTF(name)
                    // Every integral type widens to an eight-byte long, so 3 written as an Int and
                    // 3 written as a Long encode the same. Float and Double fall to the else
                    // branch.
                    out.writeLong((value as Number).toLong())
                }
                is Boolean -> {
                    out.writeUTF(name)
                    out.writeBoolean(value)
                }
                else -> throw IOException("Cannot encode field $name of type ${value?.javaClass?.name}")
            }
        }
    }

    companion object {
        @JvmField val DEFAULT = Encoders()
    }
}
