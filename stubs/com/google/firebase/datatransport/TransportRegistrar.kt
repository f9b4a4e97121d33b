// Stand-in for Firebase's TransportRegistrar: Firebase is not on Maven Central, and its transport service is
// not rebuilt here. a() hands back a plain object that stands for the component.
package com.google.firebase.datatransport

import components.ComponentContainer

/**
 * Ignores the container, unlike Firebase, which reads dependencies from it.
 */
object TransportRegistrar {
    @JvmStatic
    fun a(container: ComponentContainer): Any = Component

    /** Stands for Firebase's transport component. */
    object Component
}
