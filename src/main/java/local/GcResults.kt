/*
 * Holds how many documents one collection removed.
 */
package local

class GcResults(@JvmField val documentsRemoved: Int)
