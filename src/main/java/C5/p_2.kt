package C5

interface p_2 {
    fun onMethodCall(call: o_2, result: q_2)
}
