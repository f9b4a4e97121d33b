package app.webview

/** An error sent over a channel: [code], message and [details] reach the other side as they are. */
class ChannelError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)
