/*
 * Builder for a key with one secret: callers set the public fields, then build() checks them and
 * wraps the single SecretKeyBytes in a list inside a Key.
 */
package aead

import io.flutter.plugin.editing.SecretKeyBytes
import java.security.GeneralSecurityException
import keyapi.Key

/** Builds a key of one secret from its parameters and bytes. The constructor arguments are kept only. */
open class KeyAssembler(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField var parameters: Any? = null
    @JvmField var keyBytes: SecretKeyBytes? = null
    @JvmField var idRequirement: Int? = null

    /**
     * Parameters are checked before key bytes, so a builder missing both reports the parameters; a
     * null idRequirement passes through as null.
     */
    @Throws(GeneralSecurityException::class)
    fun build(): Key = Key(
        parameters ?: throw GeneralSecurityException("Cannot build without parameters"),
        idRequirement,
        listOf(keyBytes ?: throw GeneralSecurityException("Cannot build without key material"))
    )
}
