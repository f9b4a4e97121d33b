/*
 * Holds the single shared default CameraOption.
 */
package camera

object CameraOptions {
    @JvmField val DEFAULT = CameraOption()
}
