/*
 * A State subclass that carries only the version it was created with.
 */
package datastore

class Data(version: Int) : State(version)
