/*
 * Lets the model package name mutations.MutationBatch directly.
 */
package model

typealias MutationBatch = mutations.MutationBatch
