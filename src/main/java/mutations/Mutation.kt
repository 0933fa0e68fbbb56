/*
 * A mutation known only by the key of the document it changes.
 */
package mutations

import model.DocKey

class Mutation(@JvmField val key: DocKey)
