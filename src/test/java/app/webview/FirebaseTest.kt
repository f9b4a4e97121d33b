/*
 * Robolectric tests of MultiDispatch built from a Host and a Dependency. It works as a task
 * continuation that reads a registration token from a Bundle, and as the factory of a
 * UserAgentPublisher. task() builds a TaskImpl in any state. failure() captures whatever then
 * throws.
 */
package app.webview

import android.os.Bundle
import components.ComponentContainer
import components.Qualified
import deps.Dependency
import host.Host
import java.io.IOException
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tasks.RuntimeExecutionException
import tasks.TaskImpl
import versions.LibraryVersion
import versions.LibraryVersionRegistry
import versions.UserAgentPublisher

@RunWith(RobolectricTestRunner::class)
class FirebaseTest {
    private val dispatch = MultiDispatch(object : Host {}, object : Dependency {})

    private fun task(result: Any? = null, exception: Exception? = null, complete: Boolean = true, canceled: Boolean = false) =
        TaskImpl().also {
            it.result = result
            it.exception = exception
            it.complete = complete
            it.canceled = canceled
        }

    private fun bundle(vararg entries: Pair<String, String>) = Bundle().also { b -> entries.forEach { b.putString(it.first, it.second) } }

    private fun failure(task: TaskImpl) = assertThrows(Exception::class.java) { dispatch.then(task) }

    @Test
    fun readsTheTokenInOrderOfPrecedence() {
        // registration_id wins over unregistered, and unregistered wins over error; each Bundle
        // adds the lower entries to show that they are ignored.
        assertEquals("id", dispatch.then(task(bundle("registration_id" to "id", "unregistered" to "gone", "error" to "RST"))))
        assertEquals("gone", dispatch.then(task(bundle("unregistered" to "gone", "error" to "RST"))))
    }

    @Test
    fun turnsBundleErrorsIntoIOExceptions() {
        // The error RST comes out as INSTANCE_ID_RESET and other errors pass through as the
        // message. A Bundle with no known key and a null result both give SERVICE_NOT_AVAILABLE.
        for ((result, message) in listOf(
            bundle("error" to "RST") to "INSTANCE_ID_RESET",
            bundle("error" to "TOO_MANY_REGISTRATIONS") to "TOO_MANY_REGISTRATIONS",
            bundle("other" to "x") to "SERVICE_NOT_AVAILABLE",
            null to "SERVICE_NOT_AVAILABLE"
        )) {
            val e = failure(task(result))
            // The class is compared exactly, so a subclass of IOException would fail this check.
            assertEquals(IOException::class.java, e.javaClass)
            assertEquals(message, e.message)
        }
    }

    @Test
    fun reportsTheTaskStateBeforeItsResult() {
        val token = bundle("registration_id" to "id")
        // An unfinished task fails with IllegalStateException even though its result holds a
        // token.
        assertEquals("Task is not yet complete", (failure(task(token, complete = false)) as IllegalStateException).message)
        // Cancellation is checked before the stored exception, so the IOException is not what
        // comes out.
        assertEquals(CancellationException::class.java, failure(task(token, IOException("lost"), canceled = true)).javaClass)
        val io = IOException("lost")
        // An IOException is rethrown as the same object, while any other exception is wrapped in
        // RuntimeExecutionException with the original as its cause.
        assertSame(io, failure(task(token, io)))
        val other = IllegalArgumentException("bad")
        assertSame(other, (failure(task(token, other)) as RuntimeExecutionException).cause)
    }

    @Test
    fun givesFixedCodes() {
        // The task is unfinished and has no result, yet 403 and -1 still come back.
        val unfinished = task(complete = false)
        assertEquals(403, MultiDispatch(20).then(unfinished))
        assertEquals(-1, MultiDispatch(21).then(unfinished))
    }

    @Test
    fun publishesContainerVersionsThenTheSharedRegistry() {
        val container = object : ComponentContainer {
            @Suppress("UNCHECKED_CAST")
            override fun <T> setOf(qualified: Qualified<T>): Set<T> =
                if (qualified == Qualified.unqualified(LibraryVersion::class.java)) setOf(LibraryVersion("fire-core", "21.0.0")) as Set<T>
                else emptySet()
        }
        val first = dispatch.create(container) as UserAgentPublisher
        // create has filled the shared registry slot by now, and the test then adds a version to
        // that registry.
        val registry = LibraryVersionRegistry.instance!!
        registry.versions.add(LibraryVersion("fire-android", "35"))
        // A second create keeps the same registry instead of replacing it.
        val second = dispatch.create(container) as UserAgentPublisher
        assertSame(registry, LibraryVersionRegistry.instance)
        // Container versions come first and registry versions last. The first publisher also shows
        // the version added after it was made, because userAgent is computed on each read.
        assertEquals(true, first.userAgent.startsWith("fire-core/21.0.0 "))
        assertEquals(true, first.userAgent.endsWith(" fire-android/35"))
        assertEquals(first.userAgent, second.userAgent)
    }
}
