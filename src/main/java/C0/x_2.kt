package C0

/** The server does not support RTP over UDP. */
class x_2(message: String) : w_2(message, null)
