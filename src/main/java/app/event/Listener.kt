/*
 * Declares an empty listener interface with no methods.
 */
package app.event

interface Listener
