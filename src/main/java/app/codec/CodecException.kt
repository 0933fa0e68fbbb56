/*
 * An IOException subtype that carries no message and no cause.
 */
package app.codec

class CodecException : java.io.IOException()
