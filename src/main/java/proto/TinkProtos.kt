/*
 * Gives Tink's proto key classes and its OutputPrefixType enum aliases in this package, so key
 * code can import them from here.
 */
package proto

/** Tink's proto key messages, under the names the key parsers use. */
typealias AesCtrHmacAeadKey = com.google.crypto.tink.proto.AesCtrHmacAeadKey
typealias AesEaxKey = com.google.crypto.tink.proto.AesEaxKey
typealias AesGcmKey = com.google.crypto.tink.proto.AesGcmKey
typealias OutputPrefixType = com.google.crypto.tink.proto.OutputPrefixType
