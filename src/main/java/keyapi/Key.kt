package keyapi

import io.flutter.plugin.editing.SecretKeyBytes

/** A parsed key: its parameters, the id requirement of its output prefix, and the key bytes it was built from. */
class Key(@JvmField val parameters: Any, @JvmField val idRequirement: Int?, @JvmField val keyBytes: List<SecretKeyBytes>)
