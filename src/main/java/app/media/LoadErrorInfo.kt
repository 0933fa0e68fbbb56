/*
 * Pairs a load's IOException with an error count.
 */
package app.media

class LoadErrorInfo(@JvmField val exception: java.io.IOException, @JvmField val errorCount: Int)
