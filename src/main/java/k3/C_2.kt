/*
 * Holds a single mutable Int.
 */
package k3

class C_2(@JvmField var a: Int)
