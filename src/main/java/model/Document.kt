/*
 * A document identified only by its DocKey path.
 */
package model

class Document(@JvmField val key: DocKey)
