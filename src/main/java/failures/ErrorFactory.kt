/*
 * Builds a ChannelError from a code, a message and details, passing each on unchanged.
 */
package failures

import app.webview.ChannelError

object ErrorFactory {
    fun create(code: String, message: String?, details: Any?) = ChannelError(code, message, details)
}
