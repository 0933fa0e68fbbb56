package B1

import java.io.Serializable

interface d_2 {
    fun c(i: Int, serializable: Serializable?)

    fun g()
}
