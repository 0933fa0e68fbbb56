/*
 * An IOException subtype with no message, no cause and no extra fields.
 */
package app.datasource

class UnsupportedException : java.io.IOException()
