/*
 * Pairs a document with the ChangeType describing its change.
 */
package model

class DocumentChange(@JvmField val type: ChangeType, @JvmField val document: Document)
