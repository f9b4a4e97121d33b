/*
 * Alias for a java.util.function.Function from any value to any value.
 */
package functions

typealias Transform = java.util.function.Function<Any?, Any?>
