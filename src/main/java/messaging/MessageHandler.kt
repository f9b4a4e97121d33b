/*
 * Contract for receiving one channel message and answering it through a Reply.
 */
package messaging

import channels.Reply

/** Answers a message that arrived on a channel; the messenger hands in [reply]. */
interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}
