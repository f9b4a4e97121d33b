/*
 * Callback that is asked whether a given view has focus.
 */
package listeners

import android.view.View

interface FocusCheck {
    fun hasFocus(view: View): Boolean
}
