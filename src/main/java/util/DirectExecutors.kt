/*
 * Hands out one shared executor that calls run inline, so a task has finished by the time execute
 * returns.
 */
package util

import java.util.concurrent.Executor

object DirectExecutors {
    private val direct = Executor { it.run() }

    /** An executor that runs each task at once on the calling thread. */
    fun get(): Executor = direct
}
