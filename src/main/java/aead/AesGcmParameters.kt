/*
 * Value describing a parsed AES-GCM key; tests compare it by data-class equality.
 */
package aead

data class AesGcmParameters(val keySizeBytes: Int, val ivSizeBytes: Int, val tagSizeBytes: Int, val variant: Variant)
