/*
 * An IOException that carries an HTTP response code.
 */
package app.datasource

class HttpException(@JvmField val responseCode: Int) : java.io.IOException()
