/*
 * Creates a component from a container; the tests get a UserAgentPublisher this way.
 */
package components

interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}
