/*
 * An IOException subtype with no message, no cause and no extra fields of its own.
 */
package app.loader

class ResourceException : java.io.IOException()
