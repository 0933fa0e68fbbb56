/*
 * The base of the data store states, each of which holds an integer version.
 */
package datastore

abstract class State(@JvmField val version: Int)
