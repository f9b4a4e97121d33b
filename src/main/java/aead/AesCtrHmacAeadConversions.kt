/*
 * Converts the enum values of a Tink proto key into the values the parameter classes hold. Any
 * value without a mapping throws GeneralSecurityException, so a key parser fails at the first bad
 * field. AES-EAX and AES-GCM code reaches the same object through aliases.
 */
package aead

import com.google.crypto.tink.proto.HashType
import java.security.GeneralSecurityException
import proto.OutputPrefixType

/** Maps the proto key's enums to what the parameters hold; anything without a mapping is rejected. */
object AesCtrHmacAeadConversions {
    @Throws(GeneralSecurityException::class)
    fun toVariant(outputPrefixType: OutputPrefixType?): Variant = when (outputPrefixType) {
        OutputPrefixType.TINK -> Variant.TINK
        // Both LEGACY and CRUNCHY give CRUNCHY, so keys parsed from either prefix type get equal
        // parameters.
        OutputPrefixType.CRUNCHY, OutputPrefixType.LEGACY -> Variant.CRUNCHY
        OutputPrefixType.RAW -> Variant.NO_PREFIX
        else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: $outputPrefixType")
    }

    @Throws(GeneralSecurityException::class)
    fun toHashType(hashType: HashType): HashType = when (hashType) {
        // Only these five hash types pass, and each is returned unchanged; UNKNOWN_HASH and any
        // other value reach the else branch.
        HashType.SHA1, HashType.SHA224, HashType.SHA256, HashType.SHA384, HashType.SHA512 -> hashType
        else -> throw GeneralSecurityException("Unable to parse HashType: $hashType")
    }
}

typealias AesEaxConversions = AesCtrHmacAeadConversions
typealias AesGcmConversions = AesCtrHmacAeadConversions
