package Q

class c0_2(a: Int) : m0_2(a)
