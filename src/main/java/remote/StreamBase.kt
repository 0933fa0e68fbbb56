/*
 * Another name for ManagedStream.
 */
package remote

typealias StreamBase = ManagedStream
