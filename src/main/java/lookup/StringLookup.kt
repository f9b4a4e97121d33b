/*
 * Resolves a name to one of Android's built-in framework strings.
 */
package lookup

import android.content.res.Resources

object StringLookup {
    /** Android's system string of that name; an unknown name throws [Resources.NotFoundException]. */
    fun lookup(name: String): String {
        val resources = Resources.getSystem()
        // getIdentifier returns 0 for an unknown name, and the getString call is what then throws.
        return resources.getString(resources.getIdentifier(name, "string", "android"))
    }
}
