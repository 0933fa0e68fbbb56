/*
 * Another name for OnlineStateTracker.
 */
package remote

typealias OnlineStatus = OnlineStateTracker
