/*
 * Pairs a library name with its version string; as a plain class it is compared by identity.
 */
package versions

class LibraryVersion(@JvmField val libraryName: String, @JvmField val version: String)
