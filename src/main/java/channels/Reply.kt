/*
 * Alias that lets channel code call ReplyHandler by the name Reply.
 */
package channels

typealias Reply = messaging.ReplyHandler
