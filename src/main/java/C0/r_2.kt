package C0

class r_2(@JvmField val b: f_2)
