/*
 * Declares the begin and end calls that enclose a batch edit.
 */
package app.text

interface InputConnection {
    fun beginBatchEdit()

    fun endBatchEdit()
}
