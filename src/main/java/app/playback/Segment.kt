/*
 * Declares an empty marker interface for segments.
 */
package app.playback

interface Segment
