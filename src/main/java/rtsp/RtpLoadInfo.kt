/*
 * Carries the loadable that a loader runs.
 */
package rtsp

class RtpLoadInfo(@JvmField val loadable: RtpDataLoadable)
