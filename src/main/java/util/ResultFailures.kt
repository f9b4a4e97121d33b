/*
 * Wraps a Throwable in a failed Kotlin Result.
 */
package util

object ResultFailures {
    fun create(e: Throwable): Result<Any?> = Result.failure(e)
}
