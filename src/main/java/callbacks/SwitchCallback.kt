/*
 * Listener given to the camera together with a surface. When it is called it releases the surface
 * and then the texture, whatever result arrives.
 */
package callbacks

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.function.Consumer

/** Releases [surface] and [texture] once the camera is done with them; [kind] is kept only. */
class SwitchCallback(@JvmField val kind: Int, private val surface: Surface, private val texture: SurfaceTexture) :
    Consumer<Any?> {
    override fun accept(result: Any?) {
        surface.release()
        texture.release()
    }
}
