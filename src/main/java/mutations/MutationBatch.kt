/*
 * A numbered batch of mutations; keys() collects their distinct document keys.
 */
package mutations

class MutationBatch(@JvmField val batchId: Int, @JvmField val mutations: List<Mutation>) {
    fun keys() = mutations.mapTo(HashSet()) { it.key }
}
