/*
 * Callback that takes a channel's answer as any value, null included.
 */
package messaging

interface ReplyHandler {
    fun reply(o: Any?)
}
