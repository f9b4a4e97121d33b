/*
 * Builder for the two-secret AES-CTR-HMAC key. Callers set the four fields, and build() returns a
 * Key whose key-bytes list holds the AES secret first and the HMAC secret second.
 */
package support

import io.flutter.plugin.editing.SecretKeyBytes
import java.security.GeneralSecurityException
import keyapi.Key

/** Builds an AES-CTR-HMAC key from its parameters and its two secrets. */
class AesCtrHmacAeadKeyBuilder {
    @JvmField var parameters: Any? = null
    @JvmField var aesKeyBytes: SecretKeyBytes? = null
    @JvmField var hmacKeyBytes: SecretKeyBytes? = null
    @JvmField var idRequirement: Int? = null

    /**
     * Checks run in this order: parameters, AES bytes, HMAC bytes. The first missing one names the
     * exception.
     */
    @Throws(GeneralSecurityException::class)
    fun build(): Key = Key(
        parameters ?: throw GeneralSecurityException("Cannot build without parameters"),
        idRequirement,
        listOf(
            aesKeyBytes ?: throw GeneralSecurityException("Cannot build without AES key material"),
            hmacKeyBytes ?: throw GeneralSecurityException("Cannot build without HMAC key material")
        )
    )
}
