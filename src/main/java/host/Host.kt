/*
 * Empty marker interface; MultiDispatch takes one as the first argument of its two-argument
 * constructor.
 */
package host

interface Host
