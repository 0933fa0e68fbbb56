/*
 * Holds a bundle's id, schema version, creation time, document count and total byte size.
 */
package bundle

class BundleInfo(@JvmField val bundleId: String, @JvmField val schemaVersion: Int, @JvmField val createTime: SnapshotVersion, @JvmField val totalDocuments: Int, @JvmField val totalBytes: Long)
