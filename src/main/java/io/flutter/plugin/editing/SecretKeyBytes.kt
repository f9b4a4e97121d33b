package io.flutter.plugin.editing

import bytes.Bytes

/** Holds a key's secret bytes. */
class SecretKeyBytes(@JvmField val bytes: Bytes, @JvmField val kind: Int)
