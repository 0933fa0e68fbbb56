/*
 * The states a ManagedStream moves through; isStarted accepts only Open and Healthy.
 */
package remote

enum class StreamState { Initial, Open, Healthy, Error }
