/*
 * The three output-prefix variants; DEFAULT resolves to NO_PREFIX.
 */
package aead

/** How a key's output is prefixed. */
enum class Variant {
    TINK, CRUNCHY, NO_PREFIX;

    companion object {
        @JvmField
        val DEFAULT = NO_PREFIX
    }
}
