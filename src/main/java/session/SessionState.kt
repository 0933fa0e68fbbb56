/*
 * A session state backed by a SlotRegistry.
 */
package session

import slots.SlotRegistry

class SessionState(@JvmField val registry: SlotRegistry)
