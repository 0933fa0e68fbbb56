package Q

abstract class m0_2(@JvmField val a: Int)
