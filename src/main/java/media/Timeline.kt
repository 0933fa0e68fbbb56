/*
 * Makes media.Timeline another name for app.playback.Timeline.
 */
package media

typealias Timeline = app.playback.Timeline
