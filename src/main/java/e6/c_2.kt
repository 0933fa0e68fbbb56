package e6

import C5.o_2
import C5.q_2

class c_2(@JvmField val a: Int) : C5.p_2 {
    override fun onMethodCall(call: o_2, result: q_2) {
        when (a) {
            // Navigation: no handler of its own, but every call gets a reply.
            3 -> result.success(null)
        }
    }
}
