/*
 * Key for container lookups; unqualified is the factory form that is built from the class alone.
 */
package components

/** Names a component by its type; two are equal when their types are. */
data class Qualified<T>(val type: Class<T>) {
    companion object {
        @JvmStatic
        fun <T> unqualified(type: Class<T>) = Qualified(type)
    }
}
