/*
 * Empty class for camera options; its instances carry no state.
 */
package camera

class CameraOption
