/*
 * Passes its constructor arguments to KeyAssembler; buildKey throws the same
 * GeneralSecurityException when parameters or bytes are unset.
 */
package core

import aead.KeyAssembler
import java.security.GeneralSecurityException
import keyapi.Key

/** The AES-EAX key builder: [KeyAssembler] under the name `buildKey`. */
class AesEaxKeyBuilder(kind: Int, flag: Boolean) : KeyAssembler(kind, flag) {
    @Throws(GeneralSecurityException::class)
    fun buildKey(): Key = build()
}
