package C0

import java.io.IOException

open class w_2(message: String, cause: IOException?) : IOException(message, cause)
