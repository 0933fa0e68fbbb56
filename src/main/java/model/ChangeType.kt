/*
 * The four kinds of change a DocumentChange can carry.
 */
package model

enum class ChangeType { ADDED, METADATA, REMOVED, MODIFIED }
