/*
 * Tests of MultiDispatch as a key parser for AES-CTR-HMAC, AES-EAX and AES-GCM proto keys. Helpers
 * build each proto with chosen sizes, hash and version. parse() wraps the proto in a
 * ProtoKeySerialization whose type URL comes from the proto's class name, so a test overrides only
 * the field it wants to break. The tests check the parameters, id requirement and secrets that
 * come out. They also check each rejection: a wrong type URL, bytes that are not a proto, a
 * nonzero version, sizes outside the rules, and enum values without a mapping.
 */
package app.webview

import aead.AesEaxParameters
import aead.AesGcmParameters
import aead.Variant
import com.google.crypto.tink.proto.AesCtrHmacAeadKey
import com.google.crypto.tink.proto.AesCtrKey
import com.google.crypto.tink.proto.AesEaxKey
import com.google.crypto.tink.proto.AesEaxParams
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.HashType
import com.google.crypto.tink.proto.HmacKey
import com.google.crypto.tink.proto.HmacParams
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.MessageLite
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import keyapi.Key
import keys.ProtoKeySerialization
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class KeyParsingTest {
    /**
     * Byte i of a secret of size n is i + n, so a 16-byte secret starts 16, 17 and a 20-byte one
     * starts 20, 21. Secrets of different sizes therefore differ from their first byte, and a
     * swapped secret is caught.
     */
    private fun secret(size: Int) = ByteString.copyFrom(ByteArray(size) { (it + size).toByte() })

    /**
     * The defaults make a valid key: 32-byte AES and HMAC secrets, a 16-byte SHA256 tag and
     * version 0.
     */
    private fun ctrHmac(aesSize: Int = 32, hmacSize: Int = 32, tagSize: Int = 16, hash: HashType = HashType.SHA256, version: Int = 0) =
        AesCtrHmacAeadKey.newBuilder().setVersion(version)
            .setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(secret(aesSize)))
            .setHmacKey(HmacKey.newBuilder().setKeyValue(secret(hmacSize)).setParams(HmacParams.newBuilder().setHash(hash).setTagSize(tagSize)))
            .build()

    private fun eax(size: Int = 16, ivSize: Int = 12, version: Int = 0) = AesEaxKey.newBuilder().setVersion(version)
        .setKeyValue(secret(size)).setParams(AesEaxParams.newBuilder().setIvSize(ivSize)).build()

    private fun gcm(size: Int = 16, version: Int = 0) = AesGcmKey.newBuilder().setVersion(version).setKeyValue(secret(size)).build()

    /**
     * idRequirement defaults to 7 and prefix to TINK; value lets a test hand in bytes other than
     * the key's.
     */
    private fun parse(
        kind: Int, key: MessageLite, prefix: OutputPrefixType = OutputPrefixType.TINK, idRequirement: Int? = 7,
        typeUrl: String = "type.googleapis.com/google.crypto.tink." + key.javaClass.simpleName,
        value: ByteString = key.toByteString()
    ): Key = MultiDispatch(kind).parseKey(ProtoKeySerialization(typeUrl, value, prefix, idRequirement))

    /**
     * Each secret becomes a list of bytes, so assertEquals compares them by content.
     */
    private fun secrets(key: Key) = key.keyBytes.map { it.bytes.toByteArray().toList() }

    @Test
    fun parsesAesCtrHmacKey() {
        // LEGACY maps to CRUNCHY. The AES size 16 and HMAC size 20 come from the two secrets, and
        // the tag size and hash come from the HMAC params.
        val key = parse(27, ctrHmac(aesSize = 16, hmacSize = 20, tagSize = 12, hash = HashType.SHA512), OutputPrefixType.LEGACY)
        assertEquals(AesCtrHmacAeadParameters(16, 20, 12, HashType.SHA512, Variant.CRUNCHY), key.parameters)
        assertEquals(7, key.idRequirement)
        // The AES secret comes first, then the HMAC secret.
        assertEquals(listOf(secret(16).toByteArray().toList(), secret(20).toByteArray().toList()), secrets(key))
    }

    @Test
    fun parsesAesEaxKey() {
        val key = parse(28, eax(size = 24, ivSize = 16), OutputPrefixType.CRUNCHY)
        // The tag size is 16 although the proto sets none, and the IV size comes from the params.
        assertEquals(AesEaxParameters(24, 16, 16, Variant.CRUNCHY), key.parameters)
        assertEquals(7, key.idRequirement)
        assertArrayEquals(secret(24).toByteArray(), key.keyBytes.single().bytes.toByteArray())
    }

    @Test
    fun parsesAesGcmKey() {
        val key = parse(0, gcm(size = 32), OutputPrefixType.RAW, idRequirement = null)
        // A GCM key carries only its secret, so the parser supplies IV 12 and tag 16. RAW gives
        // NO_PREFIX, and a null id requirement stays null.
        assertEquals(AesGcmParameters(32, 12, 16, Variant.NO_PREFIX), key.parameters)
        assertEquals(null, key.idRequirement)
        assertArrayEquals(secret(32).toByteArray(), key.keyBytes.single().bytes.toByteArray())
    }

    @Test
    fun rejectsWrongTypeUrlBadBytesAndOtherVersions() {
        for ((kind, key) in listOf(27 to ctrHmac(), 28 to eax(), 0 to gcm())) {
            // A type URL for another key type throws IllegalArgumentException, not
            // GeneralSecurityException.
            assertThrows(IllegalArgumentException::class.java) { parse(kind, key, typeUrl = "type.googleapis.com/google.crypto.tink.HmacKey") }
            // A single byte of -1 does not parse as the proto, and for all three key types the
            // message begins with Parsing Aes.
            val notProto = assertThrows(GeneralSecurityException::class.java) { parse(kind, key, value = ByteString.copyFrom(byteArrayOf(-1))) }
            assertEquals(true, notProto.message!!.startsWith("Parsing Aes"))
        }
        for ((kind, key) in listOf(27 to ctrHmac(version = 1), 28 to eax(version = 1), 0 to gcm(version = 1))) {
            // All three parsers refuse version 1 with the same message.
            assertEquals("Only version 0 keys are accepted", assertThrows(GeneralSecurityException::class.java) { parse(kind, key) }.message)
        }
    }

    @Test
    fun rejectsSizesOutsideTheRules() {
        // 20 bytes is not an AES key size for any of the three parsers, and a 15-byte HMAC secret
        // is refused too. All four throw InvalidAlgorithmParameterException.
        for ((kind, key) in listOf(27 to ctrHmac(aesSize = 20), 28 to eax(size = 20), 0 to gcm(size = 20), 27 to ctrHmac(hmacSize = 15))) {
            assertThrows(InvalidAlgorithmParameterException::class.java) { parse(kind, key) }
        }
        // The IV must be 12 or 16 bytes and the tag at least 10; each message names the value it
        // refused.
        val iv = assertThrows(GeneralSecurityException::class.java) { parse(28, eax(ivSize = 8)) }
        assertEquals("Invalid IV size in bytes 8; acceptable values have 12 or 16 bytes", iv.message)
        val tag = assertThrows(GeneralSecurityException::class.java) { parse(27, ctrHmac(tagSize = 9)) }
        assertEquals("Invalid tag size in bytes 9; must be at least 10 bytes", tag.message)
    }

    @Test
    fun rejectsPrefixAndHashWithoutMapping() {
        for ((kind, key) in listOf(27 to ctrHmac(), 28 to eax(), 0 to gcm())) {
            // UNKNOWN_PREFIX has no Variant, so every parser throws instead of building the key.
            assertThrows(GeneralSecurityException::class.java) { parse(kind, key, OutputPrefixType.UNKNOWN_PREFIX) }
        }
        // UNKNOWN_HASH is refused with GeneralSecurityException as well.
        assertThrows(GeneralSecurityException::class.java) { parse(27, ctrHmac(hash = HashType.UNKNOWN_HASH)) }
    }
}
