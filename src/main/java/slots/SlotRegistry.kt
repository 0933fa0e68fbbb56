/*
 * Maps slot keys, null allowed, to their Slot objects in a HashMap.
 */
package slots

class SlotRegistry {
    @JvmField
    val slots = HashMap<Any?, Slot>()
}
