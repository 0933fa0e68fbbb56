package app.plugin

/** A plugin of [view] (a PluginView) with its [delegate]. */
class Plugin(@JvmField val view: Any?, @JvmField val delegate: Any?) {
    companion object {
        /** The cursor names' system types, built on first use. */
        @JvmField var cursorTypes: Any? = null
    }
}
