// Stands in for androidx.work's preference row: a key and its value.
package androidx.work.impl.model

class Preference(@JvmField val key: String, @JvmField val value: Int)
