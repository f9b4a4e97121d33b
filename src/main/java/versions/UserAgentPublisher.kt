/*
 * Builds a user-agent string from a fixed set plus an optional registry. The registry is read on
 * every get, so versions added to it later show up.
 */
package versions

class UserAgentPublisher(private val set: Set<LibraryVersion>, private val registry: LibraryVersionRegistry?) {
    /** "name/version" of each version in the set, then of the registry's, joined by spaces. */
    val userAgent: String
        get() = (set.toList() + registry?.versions.orEmpty()).joinToString(" ") { it.libraryName + "/" + it.version }
}
