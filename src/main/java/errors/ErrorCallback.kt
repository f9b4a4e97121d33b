/*
 * Single-method callback that receives a failure as an Exception.
 */
package errors

interface ErrorCallback {
    fun onError(e: Exception)
}
