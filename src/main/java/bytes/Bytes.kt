/*
 * Short name for Tink's Bytes type, which holds secret key material.
 */
package bytes

typealias Bytes = com.google.crypto.tink.util.Bytes
