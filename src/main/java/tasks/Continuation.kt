/*
 * Callback that derives a value from a finished Task.
 */
package tasks

interface Continuation {
    fun then(task: Task): Any?
}
