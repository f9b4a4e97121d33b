/*
 * Turns a payload map into JSON text with org.json, through one shared instance.
 */
package json

import model.Payload
import org.json.JSONObject

class JsonWriter {
    /** The payload as JSON text: an object, or `null` for no payload. */
    fun write(payload: Payload?): String = JSONObject.wrap(payload).toString()

    companion object {
        @JvmField val instance = JsonWriter()
    }
}
