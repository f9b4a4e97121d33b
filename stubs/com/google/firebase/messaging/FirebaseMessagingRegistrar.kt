// Stand-in for Firebase's FirebaseMessagingRegistrar: Firebase is not on Maven Central, and its messaging service is
// not rebuilt here. a() hands back a plain object that stands for the component.
package com.google.firebase.messaging

import components.ComponentContainer

/**
 * Ignores the container, unlike Firebase, which reads dependencies from it.
 */
object FirebaseMessagingRegistrar {
    @JvmStatic
    fun a(container: ComponentContainer): Any = Component

    /** Stands for Firebase's messaging component. */
    object Component
}
