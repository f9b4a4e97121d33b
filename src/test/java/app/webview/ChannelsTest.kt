/*
 * Robolectric tests of MultiDispatch as a channel message handler and as a reply handler. Captured
 * keeps the last reply, and the tests read it as a list: one element on success, three (code,
 * message, details) on error.
 */
package app.webview

import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import channels.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private class Captured : Reply {
        var value: List<*>? = null
        override fun reply(o: Any?) {
            // The cast makes any reply that is not a list fail the test with ClassCastException.
            value = o as List<*>
        }
    }

    @Test
    fun setsTheOverrideOnAFlutterWebViewClientOnly() {
        val client = FlutterWebViewClient()
        val reply = Captured()
        // The message holds the target client, then the flag. Success replies with a one-element
        // list that holds null.
        MultiDispatch(5).onMessage(listOf(client, true), reply)
        assertEquals(listOf(null), reply.value)
        assertTrue(client.shouldOverrideUrlLoading(null, null as WebResourceRequest?))

        // A plain WebViewClient is refused with an error reply rather than a thrown exception; the
        // message at index 1 names the setting it lacks.
        MultiDispatch(5).onMessage(listOf(WebViewClient(), true), reply)
        assertEquals(3, reply.value!!.size)
        assertEquals("IllegalStateException", reply.value!![0])
        assertTrue((reply.value!![1] as String).contains("doesn't support setting the returnValueForShouldOverrideUrlLoading"))

        val malformed = Captured()
        // A String where the Boolean belongs throws out of onMessage, and no reply is sent.
        assertThrows(ClassCastException::class.java) { MultiDispatch(5).onMessage(listOf(client, "true"), malformed) }
        assertNull(malformed.value)
    }

    @Test
    fun looksUpSystemStrings() {
        val reply = Captured()
        // Kind 0 answers with the system string; under Robolectric the name ok resolves to OK.
        MultiDispatch(0).onMessage(listOf("ok"), reply)
        assertEquals(listOf("OK"), reply.value)

        // An unknown name comes back as an error reply. Its details at index 2 start with the
        // cause, here null, then the stack trace.
        MultiDispatch(0).onMessage(listOf("no_such_string"), reply)
        assertEquals(3, reply.value!!.size)
        assertEquals("NotFoundException", reply.value!![0])
        assertTrue((reply.value!![2] as String).startsWith("Cause: null, Stacktrace: "))
    }

    @Test
    fun takesEveryReplyShapeAndRejectsAMalformedError() {
        // Kinds 0 to 4 take a success list, an error triple and a null reply without throwing. A
        // code at index 0 that is not a String throws ClassCastException.
        for (kind in 0..4) {
            MultiDispatch(kind).reply(listOf(null))
            MultiDispatch(kind).reply(listOf("code", "message", null))
            MultiDispatch(kind).reply(null)
            assertThrows(ClassCastException::class.java) { MultiDispatch(kind).reply(listOf(1, "message", null)) }
        }
    }
}
