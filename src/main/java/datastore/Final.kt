/*
 * A State subclass that holds nothing but its version.
 */
package datastore

class Final(version: Int) : State(version)
