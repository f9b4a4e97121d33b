/*
 * Robolectric tests of MultiDispatch as a camera SurfaceProvider, as a transform for payloads and
 * event records, and as view and error callbacks that pass values through. The camera test plays
 * the camera's part. The encoding tests rebuild the expected bytes with DataOutputStream.
 */
package app.webview

import android.util.Size
import android.view.Surface
import android.view.View
import android.view.WindowInsets
import camera.SurfaceRequest
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.concurrent.Executor
import java.util.function.Consumer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CameraAndEncodersTest {
    @Test
    fun providesASurfaceAndReleasesItWhenTheCameraIsDone() {
        var provided: Surface? = null
        var done: Consumer<Any?>? = null
        var validOnExecutor = false
        // validOnExecutor is asserted straight after this call, so the executor must have run the
        // block before onSurfaceRequested returned.
        MultiDispatch(0).onSurfaceRequested(object : SurfaceRequest {
            override val resolution = Size(1280, 720)
            override fun provideSurface(surface: Surface, executor: Executor, listener: Consumer<Any?>) {
                executor.execute { validOnExecutor = surface.isValid }
                provided = surface
                done = listener
            }
        })
        assertTrue(validOnExecutor)
        assertTrue(provided!!.isValid)
        // Calling the listener plays the camera finishing with the surface; after that the surface
        // must be invalid, that is, released.
        done!!.accept(null)
        assertFalse(provided!!.isValid)
    }

    @Test
    fun writesThePayloadAsUtf8Json() {
        // Kind 8 turns a map into UTF-8 JSON bytes. The é takes two bytes, so any other charset
        // would fail the comparison.
        val bytes = MultiDispatch(8).apply(mapOf("name" to "café", "count" to 2)) as ByteArray
        assertArrayEquals("{\"name\":\"café\",\"count\":2}".toByteArray(Charsets.UTF_8), bytes)
    }

    @Test
    fun encodesEventFieldsUntilAValueItCannotEncode() {
        val expected = ByteArrayOutputStream()
        val out = DataOutputStream(expected)
        // The expected bytes are built field by field, name then value, with count written as an
        // eight-byte long.
        out.writeUTF("event"); out.writeUTF("open")
        out.writeUTF("count"); out.writeLong(3)
        // Snapshot taken before the ok field, to compare against a record that is cut short at a
        // Double.
        val beforeCut = expected.toByteArray()
        out.writeUTF("ok"); out.writeBoolean(true)
        val whole = MultiDispatch(0).apply(linkedMapOf("event" to "open", "count" to 3, "ok" to true))
        assertArrayEquals(expected.toByteArray(), whole as ByteArray)

        // The Double 1.5 stops the encoding, so ok is never written and only the first two fields
        // remain. MultiDispatch returns those bytes and does not pass the IOException on.
        val cut = MultiDispatch(0).apply(linkedMapOf("event" to "open", "count" to 3, "at" to 1.5, "ok" to true))
        assertArrayEquals(beforeCut, cut as ByteArray)
    }

    @Test
    fun ignoresCameraOptionsAndPassesViewCallbacksThrough() {
        // Kind 13 takes a list of camera options and returns null.
        assertNull(MultiDispatch(13).apply(listOf("back")))
        val view = View(RuntimeEnvironment.getApplication())
        val insets = WindowInsets.Builder().build()
        // The insets must come back as the very same object, and hasFocus answers false.
        assertSame(insets, MultiDispatch(0).onApplyInsets(view, insets))
        assertFalse(MultiDispatch(0).hasFocus(view))
        // onError only has to return without throwing.
        MultiDispatch(0).onError(Exception("ignored"))
    }
}
