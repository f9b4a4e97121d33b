/*
 * setOf returns every component registered under one Qualified name, and may return an empty set.
 */
package components

/** What the component runtime hands to a factory: the components it holds. */
interface ComponentContainer {
    fun <T> setOf(qualified: Qualified<T>): Set<T>
}
