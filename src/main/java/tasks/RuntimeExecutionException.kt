package tasks

/** A task's failure that is not an IOException, wrapped. */
class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)
