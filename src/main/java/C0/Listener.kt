package C0

/** The period's listener; [b] is the source (a y_2). */
class Listener(@JvmField val b: Any?)
