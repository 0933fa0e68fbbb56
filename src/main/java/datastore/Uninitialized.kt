/*
 * The single State instance, fixed at version 0.
 */
package datastore

object Uninitialized : State(0)
