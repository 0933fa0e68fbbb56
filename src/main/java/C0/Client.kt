package C0

/** The RTSP client; [C] is its state (1 ready, 2 playing). */
class Client(@JvmField var C: Int)
