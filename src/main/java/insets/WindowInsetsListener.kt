/*
 * Callback that takes a view's insets and returns the insets to apply.
 */
package insets

import android.view.View

interface WindowInsetsListener {
    fun onApplyInsets(view: View, insets: WindowInsetsData): WindowInsetsData
}
