/*
 * A State subclass, not a Throwable, that carries only a version.
 */
package datastore

class ReadException(version: Int) : State(version)
