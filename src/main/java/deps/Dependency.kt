/*
 * Empty marker interface; MultiDispatch takes one as the second argument of its two-argument
 * constructor.
 */
package deps

interface Dependency
