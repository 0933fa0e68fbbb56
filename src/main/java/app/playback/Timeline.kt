/*
 * Declares an abstract timeline that can be empty and whose periods are looked up by uid into a
 * Period the caller supplies.
 */
package app.playback

abstract class Timeline {
    abstract fun isEmpty(): Boolean

    abstract fun getPeriodByUid(uid: Any, period: Period): Period

    class Period {
        @JvmField
        var positionInWindowUs = 0L
    }
}
