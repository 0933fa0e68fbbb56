/*
 * Reports whether two ordinals are equal.
 */
package enums

object EnumOrdinals {
    @JvmStatic
    fun same(ordinal: Int, other: Int) = ordinal == other
}
