/*
 * Wraps a protobuf Timestamp as a snapshot version.
 */
package bundle

import com.google.protobuf.Timestamp

class SnapshotVersion(@JvmField val timestamp: Timestamp)
