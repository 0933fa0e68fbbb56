/*
 * Another name for StreamCallback.
 */
package streams

typealias StreamObserver = StreamCallback
