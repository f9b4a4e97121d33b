/*
 * Bundles many small callback implementations into one class whose constant kind, fixed at
 * construction, picks the branch each method runs. The branches wrap Flutter channel replies for a
 * WebView client, read replies that come back on those channels, and parse serialized Tink AEAD
 * keys (AES-CTR-HMAC, AES-EAX, AES-GCM) into key objects. Others turn a finished task's Bundle
 * into a registration string, encode payloads and events to bytes, provide a camera surface and
 * build Firebase components. The class keeps no mutable state beyond kind; the lazily created
 * version registry and the task's lock are shared with other code. Callers must pass the kind
 * meant for the method they invoke, because any unmatched kind falls into that method's default
 * branch.
 */
package app.webview

import aead.AesCtrHmacAeadConversions
import aead.AesEaxConversions
import aead.AesEaxParameters
import aead.AesGcmConversions
import aead.AesGcmParameters
import aead.KeyAssembler
import aead.Variant
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.View
import android.webkit.WebViewClient
import bytes.Bytes
import callbacks.SwitchCallback
import camera.CameraOption
import camera.CameraOptions
import camera.SurfaceProvider
import camera.SurfaceRequest
import channels.Reply
import checks.Preconditions
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import components.ComponentContainer
import components.ComponentFactory
import components.Qualified
import core.AesEaxKeyBuilder
import deps.Dependency
import errors.ErrorCallback
import events.EventRecord
import failures.ErrorFactory
import functions.Transform
import host.Host
import insets.WindowInsetsData
import insets.WindowInsetsListener
import io.flutter.plugin.editing.SecretKeyBytes
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.concurrent.CancellationException
import json.JsonWriter
import keyapi.Key
import keys.KeyParser
import keys.ProtoKeySerialization
import listeners.FocusCheck
import listeners.ViewListener
import lookup.StringLookup
import messaging.MessageHandler
import messaging.ReplyHandler
import model.Payload
import proto.AesCtrHmacAeadKey
import proto.AesEaxKey
import proto.AesGcmKey
import serialization.SerializationSetup
import support.AesCtrHmacAeadKeyBuilder
import support.Encoders
import tasks.Continuation
import tasks.RuntimeExecutionException
import tasks.Task
import tasks.TaskImpl
import util.DirectExecutors
import util.ResultFailures
import versions.LibraryVersion
import versions.LibraryVersionRegistry
import versions.UserAgentPublisher

/** Implements several unrelated callbacks; [kind] selects the behaviour of each. */
class MultiDispatch(@JvmField val kind: Int) : MessageHandler,
    ReplyHandler,
    WindowInsetsListener,
    FocusCheck,
    ErrorCallback,
    ComponentFactory,
    Transform,
    ViewListener,
    Continuation,
    SurfaceProvider,
    KeyParser {

    /**
     * Always produces an instance of kind 11; host and dependency are not stored, so nothing from
     * them reaches any method.
     */
    constructor(host: Host, dependency: Dependency) : this(11)

    /**
     * Only kind is kept; owner is not stored, so branches never see it.
     */
    constructor(owner: Any?, kind: Int) : this(kind)

    /**
     * Builds a fresh surface sized to the request and hands it back through a direct executor, so
     * the completion callback runs on whichever thread completes the request.
     */
    override fun onSurfaceRequested(request: SurfaceRequest) {
        // Texture name 0 is passed only to satisfy the constructor; the texture is detached from
        // any GL context two lines below.
        val texture = SurfaceTexture(0)
        // The buffer must match the requested resolution, otherwise frames written to the surface
        // would be scaled or cropped by the consumer.
        texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        // Detaching leaves the texture free for a consumer to attach later to its own GL context.
        texture.detachFromGLContext()
        val surface = Surface(texture)
        // The callback receives both the surface and its backing texture, so neither has to be
        // held by this class after the request is answered.
        request.provideSurface(surface, DirectExecutors.get(), SwitchCallback(1, surface, texture))
    }

    /**
     * Turns a domain object into a wire form; which form depends on kind, and the input is cast
     * without checking, so a wrong type throws ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            8 -> {
                // A null payload is passed on to the writer as is; how it is rendered depends on
                // JsonWriter.
                val payload = o as Payload?
                SerializationSetup.instance
                // The JSON text is encoded as UTF-8, so non-ASCII characters take two to four
                // bytes each in the returned array.
                return JsonWriter.instance.write(payload).toByteArray(Charsets.UTF_8)
            }

            13 -> {
                val list = o as List<*>?
                // Only reads the default option; produces no value.
                val option: CameraOption = CameraOptions.DEFAULT
                return null
            }

            else -> {
                // Every kind other than 8 and 13 lands here and must be given an EventRecord or
                // null.
                val event = o as EventRecord?
                val stream = ByteArrayOutputStream()
                // The stream lives in memory, so an IOException can only come from the encoder
                // itself.
                try {
                    Encoders.DEFAULT.encode(event, stream)
                } catch (e: IOException) {
                }
                // If encoding failed, the bytes written before the failure are still returned,
                // possibly an empty array, and the caller cannot tell this from success.
                return stream.toByteArray()
            }
        }
    }

    // Failures are ignored.
    override fun onError(e: Exception) {
    }

    /**
     * Insets pass through unchanged, so the view's default inset handling still applies.
     */
    override fun onApplyInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        return insets
    }

    /**
     * Answers an incoming channel call with a list: one entry on success, or three entries (code,
     * message, details) on failure, the same shape that reply() decodes.
     */
    override fun onMessage(message: Any?, reply: Reply) {
        when (kind) {
            5 -> {
                // The message is expected to hold the client at index 0 and the new return value
                // at index 1; a shorter list throws before the try block and so is not wrapped as
                // an error reply.
                val list = message as List<Any?>
                val client = list[0] as WebViewClient
                val booleanValue = list[1] as Boolean
                val wrapped: List<Any?> = try {
                    // Only FlutterWebViewClient carries the setting; any other WebViewClient
                    // becomes an error reply instead of an exception escaping the handler.
                    if (client !is FlutterWebViewClient) {
                        throw IllegalStateException("This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.")
                    }
                    client.returnValueForShouldOverrideUrlLoading = booleanValue
                    // A one-element list holding null marks success with no return value.
                    listOf(null)
                } catch (e: Throwable) {
                    // A ChannelError keeps its own code, message and details, so the caller sees
                    // exactly what was raised.
                    if (e is ChannelError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        // Other throwables use the class name as code, for example an
                        // IllegalStateException yields code "IllegalStateException" and its
                        // toString as message, with cause and stack trace in details.
                        listOf(
                            e.javaClass.simpleName, e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                // Exactly one reply is sent per message, whether the call succeeded or failed.
                reply.reply(wrapped)
            }

            else -> {
                // Only the first element is read; it must be a String or the cast throws outside
                // the try block.
                val value = (message as List<Any?>)[0] as String
                val wrapped: List<Any?> = try {
                    // The looked-up value, which may be null, is wrapped in a one-element list
                    // just like a success above.
                    listOf(StringLookup.lookup(value))
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName, e.toString(),
                            "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e)
                        )
                    }
                }
                // Errors from the lookup reach the caller as a three-element list rather than as
                // an exception.
                reply.reply(wrapped)
            }
        }
    }

    override fun hasFocus(view: View): Boolean {
        // Defers entirely to the view's own focus state.
        return view.hasFocus()
    }

    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: ProtoKeySerialization): Key {
        when (kind) {
            27 -> {
                // A wrong type URL throws IllegalArgumentException, which is not a
                // GeneralSecurityException and so escapes the declared checked type.
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey")
                }
                try {
                    // The empty extension registry means proto extensions are not interpreted
                    // while parsing.
                    val protoKey = AesCtrHmacAeadKey.parseFrom(
                        serialization.value,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    // Only version 0 is understood; any other version is rejected before its key
                    // material is read.
                    if (protoKey.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // Every builder field is set to a default before the real values are filled
                    // in, so nothing from earlier use of a builder carries over.
                    val builder = AesCtrHmacAeadParametersBuilder()
                    builder.aesKeySizeBytes = null
                    builder.hmacKeySizeBytes = null
                    builder.tagSizeBytes = null
                    builder.hashType = null
                    builder.variant = Variant.DEFAULT
                    val size = protoKey.aesCtrKey.keyValue.size()
                    // AES accepts 128, 192 or 256-bit keys; a 20-byte key, for example, is
                    // rejected here.
                    if (size != 16 && size != 24 && size != 32) {
                        // InvalidAlgorithmParameterException extends GeneralSecurityException, so
                        // callers catching the declared type also catch this.
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    builder.aesKeySizeBytes = size
                    val hmacSize = protoKey.hmacKey.keyValue.size()
                    // A 16-byte HMAC key passes and 15 bytes fail; there is no upper limit here.
                    if (hmacSize < 16) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size in bytes %d; HMAC key must be at least 16 bytes",
                                hmacSize
                            )
                        )
                    }
                    builder.hmacKeySizeBytes = hmacSize
                    val tagSize = protoKey.hmacKey.params.tagSize
                    // Tags shorter than 10 bytes are refused; a tag size of 16 passes.
                    if (tagSize < 10) {
                        throw GeneralSecurityException(
                            String.format(
                                "Invalid tag size in bytes %d; must be at least 10 bytes",
                                tagSize
                            )
                        )
                    }
                    builder.tagSizeBytes = tagSize
                    builder.hashType = AesCtrHmacAeadConversions.toHashType(protoKey.hmacKey.params.hash)
                    // The proto's output prefix type decides the variant, replacing the
                    // placeholder set above.
                    builder.variant = AesCtrHmacAeadConversions.toVariant(serialization.outputPrefixType)
                    // Parameters are built first because the key builder needs them to check the
                    // key bytes against.
                    val parameters = builder.build()
                    val keyBuilder = AesCtrHmacAeadKeyBuilder()
                    keyBuilder.aesKeyBytes = null
                    keyBuilder.hmacKeyBytes = null
                    keyBuilder.idRequirement = null
                    keyBuilder.parameters = parameters
                    val aesBytes = protoKey.aesCtrKey.keyValue.toByteArray()
                    // Key material is wrapped in a SecretKeyBytes of kind 5 built from the proto's
                    // bytes.
                    keyBuilder.aesKeyBytes = SecretKeyBytes(Bytes.copyFrom(aesBytes), 5)
                    val hmacBytes = protoKey.hmacKey.keyValue.toByteArray()
                    keyBuilder.hmacKeyBytes = SecretKeyBytes(Bytes.copyFrom(hmacBytes), 5)
                    // The ID requirement comes from the serialization, not from the proto key, so
                    // it follows the output prefix setting.
                    keyBuilder.idRequirement = serialization.idRequirement
                    return keyBuilder.build()
                } catch (e: InvalidProtocolBufferException) {
                    // Malformed protobuf bytes are reported as a GeneralSecurityException,
                    // matching the method's declared throws clause.
                    throw GeneralSecurityException("Parsing AesCtrHmacAeadKey failed")
                }
            }

            28 -> {
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    val protoKey = AesEaxKey.parseFrom(
                        serialization.value,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (protoKey.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // The same AES size rule as kind 27 applies; here the key bytes sit directly
                    // on the proto key.
                    val size = protoKey.keyValue.size()
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    val ivSize = protoKey.params.ivSize
                    // EAX accepts only a 12 or 16-byte IV; any other value, for example 8, fails
                    // here.
                    if (ivSize != 12 && ivSize != 16) {
                        throw GeneralSecurityException(
                            String.format(
                                "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                ivSize
                            )
                        )
                    }
                    val variant = AesEaxConversions.toVariant(serialization.outputPrefixType)
                    // The tag size is fixed at 16 bytes rather than read from the proto.
                    val parameters = AesEaxParameters(size, ivSize, 16, variant)
                    val builder = AesEaxKeyBuilder(29, false)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    val keyBytes = protoKey.keyValue.toByteArray()
                    builder.keyBytes = SecretKeyBytes(Bytes.copyFrom(keyBytes), 5)
                    builder.idRequirement = serialization.idRequirement
                    // The built key carries the parameters, key bytes and ID requirement set
                    // above.
                    return builder.buildKey()
                } catch (e: InvalidProtocolBufferException) {
                    // As in the other branches, protobuf parse errors become a
                    // GeneralSecurityException.
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }

            else -> {
                if (serialization.typeUrl != "type.googleapis.com/google.crypto.tink.AesGcmKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
                }
                try {
                    val protoKey = AesGcmKey.parseFrom(
                        serialization.value,
                        ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (protoKey.version != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // The default branch applies the AES key-size rule to the GCM key bytes.
                    val size = protoKey.keyValue.size()
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    val variant = AesGcmConversions.toVariant(serialization.outputPrefixType)
                    // IV size is fixed at 12 and tag size at 16; neither is read from the proto,
                    // so only key size and variant vary.
                    val parameters = AesGcmParameters(size, 12, 16, variant)
                    val builder = KeyAssembler(0, false)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    val keyBytes = protoKey.keyValue.toByteArray()
                    builder.keyBytes = SecretKeyBytes(Bytes.copyFrom(keyBytes), 5)
                    builder.idRequirement = serialization.idRequirement
                    // Failures in build surface as exceptions from the builder, not from this
                    // method.
                    return builder.build()
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
        }
    }

    /**
     * For kinds 20 and 21 returns a constant code without touching the task; otherwise reads a
     * finished task's Bundle and turns it into a string.
     */
    override fun then(task: Task): Any? {
        val code: Int
        when (kind) {
            20 -> code = 403
            21 -> code = -1
            else -> {
                // The cast requires a TaskImpl; no other Task type is handled.
                val taskImpl = task as TaskImpl
                // State is read under the task's own lock, so completion, cancellation, exception
                // and result come from one consistent snapshot.
                val result = synchronized(taskImpl.lock) {
                    // Calling this before the task completes is a programming error and fails the
                    // state check.
                    Preconditions.checkState("Task is not yet complete", taskImpl.complete)
                    if (taskImpl.canceled) {
                        throw CancellationException("Task is already canceled.")
                    }
                    // An IOException is rethrown as is, while any other failure is wrapped below,
                    // so callers can tell I/O failures apart.
                    if (taskImpl.exception is IOException) {
                        throw taskImpl.exception as IOException
                    }
                    val exception = taskImpl.exception
                    if (exception != null) {
                        throw RuntimeExecutionException(exception)
                    }
                    taskImpl.result
                }
                // A missing Bundle means the service gave no answer and is reported as
                // SERVICE_NOT_AVAILABLE.
                val bundle = result as Bundle?
                if (bundle == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                // The registration_id key wins; unregistered is tried only when it is absent, and
                // error only when both are absent.
                var string = bundle.getString("registration_id")
                if (string == null) {
                    string = bundle.getString("unregistered")
                    if (string == null) {
                        val error = bundle.getString("error")
                        // The error value RST becomes INSTANCE_ID_RESET; any other error text, say
                        // "TIMEOUT", is thrown as IOException("TIMEOUT").
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        // A Bundle with none of the three keys is logged with a stack trace before
                        // failing, to show where the unexpected response arrived.
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                // Either the registration id or the unregistered value is returned.
                return string
            }
        }
        // Only kinds 20 and 21 reach this line; the code is returned boxed.
        return code
    }

    /**
     * Handles the answer to an outgoing channel call; kinds 0 to 3 and the default branch differ
     * only in the channel named in the connection error.
     */
    override fun reply(o: Any?) {
        when (kind) {
            0 -> {
                // A list longer than one entry is an error triple (code, message, details), the
                // shape produced by onMessage; a list of one or no entries counts as success.
                if (o is List<*>) {
                    if (o.size > 1) {
                        val code = o[0] as String
                        val message = o[1] as String
                        // Details may be null, which is why this cast alone is nullable.
                        val details = o[2] as String?
                        ResultFailures.create(ChannelError(code, message, details))
                        FlutterWebViewClient.resultCode
                    } else {
                        FlutterWebViewClient.resultCode
                    }
                } else {
                    // A non-list answer, including null, means the channel never replied, so a
                    // channel-error naming the channel is built.
                    ErrorFactory.create(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest'.",
                        ""
                    )
                    FlutterWebViewClient.resultCode
                }
                return
            }

            1 -> {
                if (o is List<*>) {
                    if (o.size > 1) {
                        val code = o[0] as String
                        val message = o[1] as String
                        val details = o[2] as String?
                        ResultFailures.create(ChannelError(code, message, details))
                        FlutterWebViewClient.resultCode
                    } else {
                        FlutterWebViewClient.resultCode
                    }
                } else {
                    ErrorFactory.create(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission'.",
                        ""
                    )
                    FlutterWebViewClient.resultCode
                }
                return
            }

            2 -> {
                if (o is List<*>) {
                    if (o.size > 1) {
                        val code = o[0] as String
                        val message = o[1] as String
                        val details = o[2] as String?
                        ResultFailures.create(ChannelError(code, message, details))
                        FlutterWebViewClient.resultCode
                    } else {
                        FlutterWebViewClient.resultCode
                    }
                } else {
                    ErrorFactory.create(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError'.",
                        ""
                    )
                    FlutterWebViewClient.resultCode
                }
                return
            }

            3 -> {
                if (o is List<*>) {
                    if (o.size > 1) {
                        val code = o[0] as String
                        val message = o[1] as String
                        val details = o[2] as String?
                        ResultFailures.create(ChannelError(code, message, details))
                        FlutterWebViewClient.resultCode
                    } else {
                        FlutterWebViewClient.resultCode
                    }
                } else {
                    ErrorFactory.create(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged'.",
                        ""
                    )
                    FlutterWebViewClient.resultCode
                }
                return
            }

            else -> {
                if (o is List<*>) {
                    if (o.size > 1) {
                        val code = o[0] as String
                        val message = o[1] as String
                        val details = o[2] as String?
                        ResultFailures.create(ChannelError(code, message, details))
                        FlutterWebViewClient.resultCode
                    } else {
                        FlutterWebViewClient.resultCode
                    }
                } else {
                    ErrorFactory.create(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory'.",
                        ""
                    )
                    FlutterWebViewClient.resultCode
                }
                return
            }
        }
    }

    /**
     * Builds a component from the container; kinds 10, 17 and 22 defer to the named registrar and
     * any other kind builds a user-agent publisher.
     */
    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            10 -> return TransportRegistrar.a(container)
            17 -> return FirebaseInstallationsRegistrar.a(container)
            22 -> return FirebaseMessagingRegistrar.a(container)
            else -> {
                // Collects every LibraryVersion registered without a qualifier; the set may be
                // empty.
                val set = container.setOf(Qualified.unqualified(LibraryVersion::class.java))
                // Lazily created shared registry (double-checked locking).
                var registry = LibraryVersionRegistry.instance
                if (registry == null) {
                    synchronized(LibraryVersionRegistry::class.java) {
                        // The field is read again under the lock because another thread may have
                        // created the registry after the first check.
                        registry = LibraryVersionRegistry.instance
                        if (registry == null) {
                            registry = LibraryVersionRegistry(0)
                            LibraryVersionRegistry.instance = registry
                        }
                    }
                }
                // Each call gets a new publisher, but all share the single registry instance.
                return UserAgentPublisher(set, registry)
            }
        }
    }
}
