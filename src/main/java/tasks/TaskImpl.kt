/*
 * Plain holder of a task's outcome: every field is public and mutable, and lock is a bare object
 * to synchronize on.
 */
package tasks

/** A task whose state the host fills in; read [complete], [canceled], [exception] and [result] under [lock]. */
class TaskImpl : Task() {
    @JvmField val lock = Any()
    @JvmField var complete = false
    @JvmField var canceled = false
    @JvmField var exception: Exception? = null
    @JvmField var result: Any? = null
}
