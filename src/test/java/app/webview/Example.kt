/*
 * A runnable walkthrough that drives each MultiDispatch job with hand-built hosts and prints the
 * results instead of asserting them. It covers the camera surface, payload and event encoding,
 * channel messages and replies, and parsing three kinds of Tink key. It also reads a registration
 * token from a task, builds components from a container, and calls the view and error callbacks.
 * Every call is made on a fresh MultiDispatch of the kind that selects the job.
 */
package app.webview

import android.os.Bundle
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.WindowInsets
import android.webkit.WebViewClient
import org.robolectric.RuntimeEnvironment
import com.google.crypto.tink.proto.AesCtrHmacAeadKey
import com.google.crypto.tink.proto.AesCtrKey
import com.google.crypto.tink.proto.AesEaxKey
import com.google.crypto.tink.proto.AesEaxParams
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.HashType
import com.google.crypto.tink.proto.HmacKey
import com.google.crypto.tink.proto.HmacParams
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import camera.SurfaceRequest
import channels.Reply
import components.ComponentContainer
import components.Qualified
import deps.Dependency
import host.Host
import java.util.concurrent.Executor
import java.util.function.Consumer
import keys.ProtoKeySerialization
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.TaskImpl
import versions.LibraryVersion
import versions.UserAgentPublisher

/** Plays the hosts' part for each job and prints what comes back: `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Builds a Reply that prints each answer tagged with the job's name, so every output line
     * shows which call produced it.
     */
    private fun printingReply(job: String) = object : Reply {
        override fun reply(o: Any?) = println("$job reply: $o")
    }

    @Test
    fun run() {
        // The listener is called inside the executor block, so the second validity check runs
        // after the surface has been released and prints false.
        MultiDispatch(0).onSurfaceRequested(object : SurfaceRequest {
            override val resolution = Size(1280, 720)
            override fun provideSurface(surface: Surface, executor: Executor, listener: Consumer<Any?>) =
                executor.execute {
                    val valid = surface.isValid
                    listener.accept("done")
                    println("camera surface for $resolution: valid $valid in use, valid ${surface.isValid} after the camera is done")
                }
        })

        // Kind 8 returns UTF-8 bytes, which are decoded here with the same charset.
        val json = MultiDispatch(8).apply(mapOf("id" to 7, "name" to "webview")) as ByteArray
        println("payload JSON: " + String(json, Charsets.UTF_8))
        println("camera options: " + MultiDispatch(13).apply(listOf("back", "front")))
        val event = MultiDispatch(0).apply(linkedMapOf("event" to "open", "count" to 3, "ok" to true)) as ByteArray
        // The Double in the second field stops the encoding, so cut holds only the event field's
        // bytes and is shorter than event.
        val cut = MultiDispatch(0).apply(linkedMapOf("event" to "open", "at" to 1.5, "ok" to true)) as ByteArray
        println("event record: ${event.size} bytes; with a Double second: ${cut.size} bytes")

        MultiDispatch(5).onMessage(listOf(FlutterWebViewClient(), true), printingReply("setting on FlutterWebViewClient"))
        // A plain WebViewClient gets an error reply, which prints as its three-element list.
        MultiDispatch(5).onMessage(listOf(WebViewClient(), true), printingReply("setting on WebViewClient"))
        MultiDispatch(0).onMessage(listOf("ok"), printingReply("lookup \"ok\""))
        MultiDispatch(0).onMessage(listOf("no_such_string"), printingReply("lookup \"no_such_string\""))
        for (kind in 0..4) {
            MultiDispatch(kind).reply(listOf(null))
            MultiDispatch(kind).reply(listOf("code", "message", null))
            MultiDispatch(kind).reply(null)
        }
        println("WebViewClient replies: kinds 0-4 took a success, an error and a channel error")

        // One 32-byte secret serves as the AES-CTR key, the HMAC key and the GCM key.
        val aes = ByteString.copyFrom(ByteArray(32) { it.toByte() })
        val ctrHmac = AesCtrHmacAeadKey.newBuilder()
            .setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(aes))
            .setHmacKey(
                HmacKey.newBuilder().setKeyValue(aes)
                    .setParams(HmacParams.newBuilder().setHash(HashType.SHA256).setTagSize(16))
            ).build()
        // substring(16) keeps the last 16 bytes, a valid AES-EAX key size, with a 16-byte IV.
        val eax = AesEaxKey.newBuilder().setKeyValue(aes.substring(16)).setParams(AesEaxParams.newBuilder().setIvSize(16)).build()
        val gcm = AesGcmKey.newBuilder().setKeyValue(aes).build()
        val prefix = "type.googleapis.com/google.crypto.tink."
        // Each triple pairs a label with the MultiDispatch kind that parses that type of key.
        for ((job, kind, proto) in listOf(Triple("AES-CTR-HMAC", 27, ctrHmac), Triple("AES-EAX", 28, eax), Triple("AES-GCM", 0, gcm))) {
            // The type URL is the prefix plus the proto class's simple name, for example the
            // prefix followed by AesGcmKey, and the parser checks it.
            val url = prefix + proto.javaClass.simpleName
            // Every key is given prefix TINK and id requirement 42, so each printed key shows id
            // 42.
            val key = MultiDispatch(kind).parseKey(ProtoKeySerialization(url, proto.toByteString(), OutputPrefixType.TINK, 42))
            println("$job ${key.parameters}, id ${key.idRequirement}, ${key.keyBytes.size} secret(s)")
        }

        // A finished task whose Bundle result carries registration_id, so kind 0 returns that
        // token from then.
        val task = TaskImpl()
        task.complete = true
        task.result = Bundle().apply { putString("registration_id", "token-1") }
        println("registration token: " + MultiDispatch(0).then(task))
        // Kinds 20 and 21 return the fixed values 403 and -1 whatever the task holds, as
        // FirebaseTest checks.
        println("fixed codes: " + MultiDispatch(20).then(task) + " " + MultiDispatch(21).then(task))
        // Container that answers only the LibraryVersion lookup, with two versions; every other
        // lookup gets an empty set.
        val container = object : ComponentContainer {
            @Suppress("UNCHECKED_CAST")
            override fun <T> setOf(qualified: Qualified<T>): Set<T> =
                if (qualified == Qualified.unqualified(LibraryVersion::class.java))
                    setOf(LibraryVersion("fire-core", "21.0.0"), LibraryVersion("kotlin", "2.2.21")) as Set<T>
                else emptySet()
        }
        // Kinds 10, 17 and 22 each create a component from the same container, and the components
        // print as a list.
        println("Firebase components: " + listOf(10, 17, 22).map { MultiDispatch(it).create(container) })
        // Kind 0 creates a UserAgentPublisher, whose string begins with the container's two
        // versions written as name/version.
        println("user agent: " + (MultiDispatch(0).create(container) as UserAgentPublisher).userAgent)

        val view = View(RuntimeEnvironment.getApplication())
        val insets = WindowInsets.Builder().build()
        MultiDispatch(0).onError(Exception("ignored"))
        // The identity check prints true because the insets come back unchanged.
        println("insets back unchanged: ${MultiDispatch(0).onApplyInsets(view, insets) === insets}, focus: ${MultiDispatch(0).hasFocus(view)}")

        // The two-argument constructor. FirebaseTest shows its then reading the registration
        // token, so this prints the token from task.
        val dispatch = MultiDispatch(object : Host {}, object : Dependency {})
        println("MultiDispatch(host, dependency): kind ${dispatch.kind}; then: ${dispatch.then(task)}")
    }
}
