/*
 * WebView client that answers every URL-loading question with one stored flag, which a channel
 * message sets.
 */
package app.webview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** A WebViewClient whose answer to [shouldOverrideUrlLoading] is set over a channel. */
class FlutterWebViewClient : WebViewClient() {
    /**
     * Starts false, so until a message sets it, every load is left to the WebView.
     */
    @JvmField var returnValueForShouldOverrideUrlLoading = false

    /**
     * The view and request are ignored; even null arguments get the flag, as the channel test
     * shows.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        returnValueForShouldOverrideUrlLoading

    companion object {
        /** The value a successful reply carries. */
        @JvmField val resultCode = Unit
    }
}
