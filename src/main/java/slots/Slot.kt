/*
 * A slot with an active flag that setActive switches.
 */
package slots

class Slot {
    @JvmField
    var active = false

    fun setActive(active: Boolean) {
        this.active = active
    }
}
