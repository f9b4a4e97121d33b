/*
 * Builds the value that describes an AES-CTR-HMAC key. A caller sets all five nullable fields, and
 * build() copies them into the immutable data class, which the key tests compare by equality.
 */
package app.webview

import aead.Variant
import com.google.crypto.tink.proto.HashType
import java.security.GeneralSecurityException

data class AesCtrHmacAeadParameters(
    val aesKeySizeBytes: Int,
    val hmacKeySizeBytes: Int,
    val tagSizeBytes: Int,
    val hashType: HashType,
    val variant: Variant
)

/** Collects the AES-CTR-HMAC parameters; [build] needs every field set. */
class AesCtrHmacAeadParametersBuilder {
    @JvmField var aesKeySizeBytes: Int? = null
    @JvmField var hmacKeySizeBytes: Int? = null
    @JvmField var tagSizeBytes: Int? = null
    @JvmField var hashType: HashType? = null
    @JvmField var variant: Variant? = null

    /**
     * Fields are checked in declaration order, so the first unset field names the exception. Zero
     * or negative sizes pass, because only null is rejected.
     */
    @Throws(GeneralSecurityException::class)
    fun build() = AesCtrHmacAeadParameters(
        aesKeySizeBytes ?: throw GeneralSecurityException("AES key size is not set"),
        hmacKeySizeBytes ?: throw GeneralSecurityException("HMAC key size is not set"),
        tagSizeBytes ?: throw GeneralSecurityException("Tag size is not set"),
        hashType ?: throw GeneralSecurityException("Hash type is not set"),
        variant ?: throw GeneralSecurityException("Variant is not set")
    )
}
