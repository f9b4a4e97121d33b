/*
 * Empty marker interface for view listeners.
 */
package listeners

interface ViewListener
