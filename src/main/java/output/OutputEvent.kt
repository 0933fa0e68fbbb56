/*
 * An output event with no data, passed to VideoListener.onOutput.
 */
package output

class OutputEvent
