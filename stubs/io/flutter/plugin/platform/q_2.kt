// Stands in for a Flutter platform-plugin class: e() records the flag it is handed.
package io.flutter.plugin.platform

class q_2 {
    @JvmField
    var flag: Boolean? = null

    fun e(value: Boolean) {
        flag = value
    }
}
