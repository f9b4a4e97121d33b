/*
 * Contract for code that answers a camera's SurfaceRequest with a surface.
 */
package camera

interface SurfaceProvider {
    fun onSurfaceRequested(request: SurfaceRequest)
}
