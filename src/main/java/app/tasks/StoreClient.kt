/*
 * Pairs the EventManager with the SyncManager that sends snapshots to it.
 */
package app.tasks

class StoreClient(@JvmField val eventManager: EventManager, @JvmField val syncManager: SyncManager)
