// Stand-in for Firebase's FirebaseInstallationsRegistrar: Firebase is not on Maven Central, and its installations service is
// not rebuilt here. a() hands back a plain object that stands for the component.
package com.google.firebase.installations

import components.ComponentContainer

/**
 * Ignores the container, unlike Firebase, which reads dependencies from it.
 */
object FirebaseInstallationsRegistrar {
    @JvmStatic
    fun a(container: ComponentContainer): Any = Component

    /** Stands for Firebase's installations component. */
    object Component
}
