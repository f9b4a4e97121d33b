/*
 * Value describing a parsed AES-EAX key; data-class equality compares all four fields.
 */
package aead

data class AesEaxParameters(val keySizeBytes: Int, val ivSizeBytes: Int, val tagSizeBytes: Int, val variant: Variant)
