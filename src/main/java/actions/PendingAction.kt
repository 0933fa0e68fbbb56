/*
 * Wraps one Runnable as the action that an instance carries.
 */
package actions

class PendingAction(@JvmField val action: Runnable)
