/*
 * Contract for turning a stored key serialization into a Key; it fails with
 * GeneralSecurityException.
 */
package keys

import java.security.GeneralSecurityException
import keyapi.Key

interface KeyParser {
    @Throws(GeneralSecurityException::class)
    fun parseKey(serialization: ProtoKeySerialization): Key
}
