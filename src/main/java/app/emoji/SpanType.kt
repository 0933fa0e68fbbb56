/*
 * Declares an empty class with no state and no behavior.
 */
package app.emoji

class SpanType
