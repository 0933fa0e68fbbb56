package Q

class a0_2(a: Int) : m0_2(a)
