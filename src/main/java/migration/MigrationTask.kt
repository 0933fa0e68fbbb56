/*
 * Wraps a schema object, typed as Any, for a migration task.
 */
package migration

class MigrationTask(@JvmField val schema: Any)
