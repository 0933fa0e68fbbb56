package Q

class d_2(a: Int) : m0_2(a)
