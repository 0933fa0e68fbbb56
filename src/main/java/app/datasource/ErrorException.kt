/*
 * An IOException that carries an integer reason code.
 */
package app.datasource

class ErrorException(@JvmField val reason: Int) : java.io.IOException()
