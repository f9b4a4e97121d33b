/*
 * Throws IllegalStateException with the message when the condition is false; the message is the
 * first argument.
 */
package checks

object Preconditions {
    fun checkState(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }
}
