/*
 * Stateless class that offers one shared instance.
 */
package serialization

class SerializationSetup {
    companion object {
        @JvmField val instance = SerializationSetup()
    }
}
