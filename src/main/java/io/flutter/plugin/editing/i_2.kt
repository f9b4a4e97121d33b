package io.flutter.plugin.editing

import bytes.Bytes

/** Holds a key's secret bytes. */
class i_2(@JvmField val bytes: Bytes, @JvmField val kind: Int)
