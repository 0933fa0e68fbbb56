/*
 * Declares an empty marker interface for ranges.
 */
package app.playback

interface Range
