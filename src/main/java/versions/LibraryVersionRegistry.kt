/*
 * Keeps versions in a LinkedHashSet, which preserves insertion order. instance is a volatile
 * shared slot that stays null until something assigns it.
 */
package versions

/** The library versions registered outside the component container, shared through [instance]. */
class LibraryVersionRegistry(@JvmField val kind: Int) {
    @JvmField val versions: MutableSet<LibraryVersion> = LinkedHashSet()

    companion object {
        @Volatile
        var instance: LibraryVersionRegistry? = null
    }
}
