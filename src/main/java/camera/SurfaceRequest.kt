/*
 * Contract for the camera side of a surface exchange: a provider reads resolution, then passes in
 * a surface, the executor to use and a listener.
 */
package camera

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

/** The camera's request for a surface of [resolution]; it calls the listener with its result when done with the surface. */
interface SurfaceRequest {
    val resolution: Size

    fun provideSurface(surface: Surface, executor: Executor, listener: Consumer<Any?>)
}
