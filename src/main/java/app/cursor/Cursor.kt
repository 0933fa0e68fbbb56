/*
 * Declares a resettable cursor that steps with next and reports first and last Long values.
 */
package app.cursor

interface Cursor {
    fun next(): Boolean

    fun reset()

    fun getFirst(): Long

    fun getLast(): Long
}
